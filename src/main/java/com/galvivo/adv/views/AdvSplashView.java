package com.galvivo.adv.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adv.event.DownloadEvent;
import com.galvivo.global.GlobalConfig;
import com.galvivo.utils.BirdImageLoader;

import org.greenrobot.eventbus.EventBus;

/**
 * Startup image of the splash screen (config "app.config.starupPic") with a skip countdown. A tap
 * on the image posts a DownloadEvent with its link. When a splash ad follows, the view hides at
 * the end of its countdown so the ad underneath shows, and reports onFinish again once
 * setAdFinished(true) says the ad is out of the way.
 */
public class AdvSplashView extends FrameLayout {

    public interface OnSplashEventListener {
        void onFinish();

        void onSkip();
    }

    private static final int DEFAULT_SECONDS = 3;

    private final ImageView imageView;
    private final TextView skipView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnSplashEventListener listener;
    private boolean adFollows;
    private boolean adFinished;
    private boolean finished;
    private int secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (secondsLeft <= 0) {
                finish();
                return;
            }
            skipView.setText("跳过 " + secondsLeft);
            secondsLeft--;
            handler.postDelayed(this, 1000);
        }
    };

    public AdvSplashView(Context context) {
        this(context, null);
    }

    public AdvSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        skipView = new TextView(context);
        skipView.setTextColor(Color.WHITE);
        skipView.setBackgroundColor(0x66000000);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        skipView.setPadding(pad * 2, pad, pad * 2, pad);
        LayoutParams skipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        skipParams.setMargins(pad, pad * 4, pad * 2, pad);
        addView(skipView, skipParams);
        skipView.setOnClickListener(v -> {
            handler.removeCallbacks(tick);
            finished = true;
            if (listener != null) {
                listener.onSkip();
            }
        });
        setVisibility(GONE);
    }

    public void setOnSplashEventListener(OnSplashEventListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the configured image and starts the countdown; adFollows tells that a splash ad is
     * expected after the image.
     */
    public void show(boolean adFollows) {
        this.adFollows = adFollows;
        StartUpImageConfig config = GlobalConfig.getInstance().getConfig("app.config.starupPic", StartUpImageConfig.class, null);
        if (config == null || config.getImageInfo() == null) {
            return;
        }
        StartUpImageConfig.ImageInfo info = config.getImageInfo();
        BirdImageLoader.load(imageView, info.getUrl());
        final String jumpUrl = info.getJumpUrl();
        if (!TextUtils.isEmpty(jumpUrl)) {
            imageView.setOnClickListener(v -> EventBus.getDefault().post(new DownloadEvent(jumpUrl)));
        }
        setVisibility(VISIBLE);
        finished = false;
        secondsLeft = info.getDuration() > 0 ? info.getDuration() : DEFAULT_SECONDS;
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    /**
     * Told by the host that the splash ad is over (or failed); if the countdown already ended the
     * finish is reported again so the host can move on.
     */
    public void setAdFinished(boolean adFinished) {
        this.adFinished = adFinished;
        if (adFinished && finished && listener != null) {
            listener.onFinish();
        }
    }

    private void finish() {
        finished = true;
        if (adFollows && !adFinished) {
            setVisibility(GONE);
        }
        if (listener != null) {
            listener.onFinish();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
    }
}
