// Stand-in for the huijin ads SDK: ad callbacks with empty defaults; all arrive on the main thread.
package com.huijin.ads.listener;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.huijin.ads.enity.AdsResourceEnum;

/**
 * Order for a shown ad: onAdShown, then (rewarded ads) onRewardVerify, then onAdClosed. A load
 * that fails calls onAdLoadFailed instead; an ad that cannot be shown calls onShowFailed.
 */
public class SimpleAdsLoadListener {

    public void onAdLoadFailed(CSJAdError error, String adId, AdsResourceEnum resourceEnum) {
    }

    public void onAdShown(String adId, AdsResourceEnum resourceEnum) {
    }

    public void onShowFailed(CSJAdError error, String adId, AdsResourceEnum resourceEnum, boolean isTemplateAd) {
    }

    public void onRewardVerify(MediationBaseManager manager, AdsResourceEnum resourceEnum, boolean rewardVerified) {
    }

    public void onAdClosed(MediationBaseManager manager, AdsResourceEnum resourceEnum, boolean isReward) {
    }
}
