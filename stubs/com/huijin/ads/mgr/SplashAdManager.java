// Stand-in for the huijin ads SDK: the splash ad, a placeholder in the given container for 3 seconds.
package com.huijin.ads.mgr;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.huijin.ads.enity.AdsResourceEnum;
import com.huijin.ads.listener.SimpleAdsLoadListener;

public class SplashAdManager {

    private static final long SHOW_MS = 3000;

    private static final SplashAdManager instance = new SplashAdManager();

    private volatile SimpleAdsLoadListener listener;

    public static SplashAdManager getInstance() {
        return instance;
    }

    public void setAdsLoadListener(SimpleAdsLoadListener listener) {
        this.listener = listener;
    }

    /** The placeholder always loads within any timeout, so the value is not needed. */
    public void setTimeout(int timeoutMs) {
    }

    /** Callbacks: onAdShown, then onAdClosed after 3 s; onAdLoadFailed without a container. */
    public void loadAndShow(Activity activity, ViewGroup container, String adId) {
        AdPlaceholder.mainHandler.postDelayed(() -> {
            if (container == null) {
                SimpleAdsLoadListener l = listener;
                if (l != null) {
                    l.onAdLoadFailed(new CSJAdError(-1, "no container"), adId, AdsResourceEnum.SPLASH);
                }
                return;
            }
            View ad = AdPlaceholder.create(activity);
            container.removeAllViews();
            container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            SimpleAdsLoadListener shown = listener;
            if (shown != null) {
                shown.onAdShown(adId, AdsResourceEnum.SPLASH);
            }
            AdPlaceholder.mainHandler.postDelayed(() -> {
                container.removeView(ad);
                SimpleAdsLoadListener l = listener;
                if (l != null) {
                    l.onAdClosed(null, AdsResourceEnum.SPLASH, false);
                }
            }, SHOW_MS);
        }, AdPlaceholder.LOAD_MS);
    }
}
