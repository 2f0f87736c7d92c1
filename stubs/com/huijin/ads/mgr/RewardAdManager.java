// Stand-in for the huijin ads SDK: rewarded ads, a full-screen placeholder that always grants the reward.
package com.huijin.ads.mgr;

import android.app.Activity;
import android.content.Context;

import com.huijin.ads.enity.AdsResourceEnum;
import com.huijin.ads.listener.SimpleAdsLoadListener;
import com.huijin.ads.util.AdsLog;

public class RewardAdManager {

    private static final long SHOW_MS = 2000;

    private static final RewardAdManager instance = new RewardAdManager();

    private volatile SimpleAdsLoadListener listener;

    public static RewardAdManager getInstance() {
        return instance;
    }

    public void setAdsLoadListener(SimpleAdsLoadListener listener) {
        this.listener = listener;
    }

    /** The placeholder needs no preloading. */
    public void preload(Context context, String adId) {
        AdsLog.d("reward preload " + adId);
    }

    /** Callbacks: onAdShown, onRewardVerify, then onAdClosed. */
    public void loadAndShow(Activity activity, String adId) {
        AdPlaceholder.showFullScreen(activity, adId, AdsResourceEnum.REWARD, SHOW_MS, () -> listener);
    }
}
