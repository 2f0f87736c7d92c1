// Stand-in for the huijin ads SDK: interstitial ads, a full-screen placeholder for 2 seconds.
package com.huijin.ads.mgr;

import android.app.Activity;

import com.huijin.ads.enity.AdsResourceEnum;
import com.huijin.ads.listener.SimpleAdsLoadListener;
import com.huijin.ads.util.AdsLog;

public class IntersititialAdManager {

    private static final long SHOW_MS = 2000;

    private static final IntersititialAdManager instance = new IntersititialAdManager();

    private static final IntersititialAdManager landscapeInstance = new IntersititialAdManager();

    private volatile SimpleAdsLoadListener listener;

    public static IntersititialAdManager getInstance() {
        return instance;
    }

    public static IntersititialAdManager getLandscapeInstance() {
        return landscapeInstance;
    }

    public void setAdsLoadListener(SimpleAdsLoadListener listener) {
        this.listener = listener;
    }

    /** The placeholder needs no preloading. */
    public void preload(Activity activity, String adId) {
        AdsLog.d("interstitial preload " + adId);
    }

    /** Callbacks: onAdShown, then onAdClosed. */
    public void loadAndShow(Activity activity, String adId) {
        AdPlaceholder.showFullScreen(activity, adId, AdsResourceEnum.INTERSTITIAL, SHOW_MS, () -> listener);
    }
}
