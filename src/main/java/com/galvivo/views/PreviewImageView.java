/*
 * Full-screen black overlay holding a ViewPager with one FIT_CENTER image per entry of the list; a
 * tap on any image removes the overlay. A single static field tracks the overlay: show first
 * dismisses the previous one and then attaches a new one, and isShowing and dismiss both work
 * through that field.
 */
package com.galvivo.views;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvivo.utils.BirdImageLoader;

import java.util.List;

/**
 * Full-size previews of images laid over a container, one page per image; a tap closes them.
 */
public class PreviewImageView extends FrameLayout {

    /**
     * The overlay currently attached, or null; static so that dismiss can be called without an
     * instance.
     */
    private static PreviewImageView showing;

    private PreviewImageView(Activity activity, final List<String> images) {
        super(activity);
        setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Pages are built on demand and removed again in destroyItem; the ImageView itself
                // is the page key that isViewFromObject compares by identity.
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(v -> dismiss());
                BirdImageLoader.load(imageView, images.get(position));
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Clickable so that touches the pager does not consume stop here instead of reaching the
        // views underneath.
        setClickable(true);
    }

    /** Lays the previews over container (or the activity's content when container is no ViewGroup). */
    public static void show(Activity activity, List<String> images, View container) {
        // A null activity or a null or empty list does nothing and leaves any current preview in
        // place.
        if (activity == null || images == null || images.isEmpty()) {
            return;
        }
        // Removes an earlier preview first so only one is ever attached.
        dismiss();
        // A null container or one that is not a ViewGroup falls back to the activity's content
        // view.
        ViewGroup parent = container instanceof ViewGroup ? (ViewGroup) container
                : (ViewGroup) activity.findViewById(android.R.id.content);
        showing = new PreviewImageView(activity, images);
        parent.addView(showing, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static boolean isShowing() {
        return showing != null;
    }

    /**
     * Detaches the overlay from whatever parent holds it; with nothing showing, it only leaves the
     * field null.
     */
    public static void dismiss() {
        if (showing != null && showing.getParent() instanceof ViewGroup) {
            ((ViewGroup) showing.getParent()).removeView(showing);
        }
        showing = null;
    }
}
