/*
 * Every public entry point ends in start with a shape code: SHAPE_NONE for plain loads,
 * SHAPE_ROUND with a corner radius, or SHAPE_CIRCLE for avatars. start records the URL in
 * REQUESTED, shows the placeholder or an empty view, and hands the work to the shared pool. On the
 * pool thread, fetch downloads and decodes the image, and clip shapes it. The main-thread post
 * then checks REQUESTED again, so only the newest URL given to a view reaches it.
 */
package com.galvivo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.thread.UIHandlerUtils;

import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads an image URL into an ImageView: fetched with okhttp and decoded on a pool thread, then
 * set on the main thread unless the view has since been given another URL. The placeholder,
 * when one is given, shows until then and stays when the image cannot be had.
 */
public class BirdImageLoader {

    /**
     * One client is shared by every load, so its connection pool and dispatcher are reused.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final int SHAPE_NONE = 0;
    private static final int SHAPE_ROUND = 1;
    private static final int SHAPE_CIRCLE = 2;
    /** The URL each view was last given, touched on the main thread only. */
    private static final Map<ImageView, String> REQUESTED = new WeakHashMap<>();

    public static void load(ImageView view, String url) {
        loadImage(view, url, 0);
    }

    public static void loadImage(ImageView view, String url) {
        loadImage(view, url, 0);
    }

    public static void loadImage(ImageView view, String url, int placeholder) {
        start(view, url, placeholder, SHAPE_NONE, 0);
    }

    public static void loadRoundImage(ImageView view, String url, int radius, int placeholder) {
        start(view, url, placeholder, SHAPE_ROUND, radius);
    }

    public static void loadRounded(ImageView view, String url, int radius, int placeholder) {
        loadRoundImage(view, url, radius, placeholder);
    }

    public static void loadAvatar(ImageView view, String url) {
        loadAvatar(view, url, 0);
    }

    public static void loadAvatar(ImageView view, String url, int placeholder) {
        start(view, url, placeholder, SHAPE_CIRCLE, 0);
    }

    private static void start(final ImageView view, final String url, int placeholder, final int shape, final int radius) {
        if (view == null) {
            return;
        }
        // The URL is recorded before the empty-URL return, so a load still in flight for an older
        // URL stops matching and is dropped.
        REQUESTED.put(view, url);
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        } else {
            // Without a placeholder the view is cleared, so it does not keep showing an image from
            // an earlier URL.
            view.setImageDrawable(null);
        }
        if (url == null || url.isEmpty()) {
            return;
        }
        ThreadPools.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // This runs on the pool thread because execute blocks. A null result leaves the
                // placeholder in place.
                Bitmap bitmap = fetch(url);
                if (bitmap == null) {
                    return;
                }
                final Bitmap shaped = shape == SHAPE_NONE ? bitmap : clip(bitmap, shape, radius);
                UIHandlerUtils.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Suppose a view is given A and then B. When A's bitmap arrives, the map
                        // holds B, so A's bitmap is discarded.
                        if (url.equals(REQUESTED.get(view))) {
                            view.setImageBitmap(shaped);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap fetch(String url) {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx reply or a missing body yields null. decodeByteArray also returns null for
            // bytes it cannot decode.
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            byte[] bytes = response.body().bytes();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    private static Bitmap clip(Bitmap source, int shape, int radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (shape == SHAPE_CIRCLE) {
            // For a circle, both sides become the shorter one. A 300x200 source gives 200x200, and
            // because the shader is not translated, the top-left square of the source is drawn.
            width = height = Math.min(width, height);
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(out);
        if (shape == SHAPE_CIRCLE) {
            canvas.drawCircle(width / 2f, height / 2f, width / 2f, paint);
        } else {
            // The radius is measured in the bitmap's own pixels, not in the view's size.
            canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        }
        return out;
    }
}
