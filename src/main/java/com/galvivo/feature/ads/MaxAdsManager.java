/*
 * Gates and dispatches splash, interstitial, reward and feed ads through the com.huijin.ads
 * managers, using ad position ids from a lazily cached RemoteAdConfig. initAds must run first: it
 * drops the cached config, fills the in-memory interval map, picks and decrypts ids, initializes
 * AdsSdk and sets the flag the splash path checks. Most show paths pass isAdAllowed, which
 * suppresses ads while MaxRightsManager reports a right, and then isAdCanShow, which compares the
 * time since the last show (kept through MMKVTools) with the per-key interval. Interstitial and
 * reward shows record their time when requested; preload methods only warm the SDK managers.
 */
package com.galvivo.feature.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.galvivo.feature.rights.MaxRightsManager;
import com.galvivo.log.MaxLog;
import com.galvivo.utils.AssetsUtils;
import com.galvivo.utils.MaxEncryptor;
import com.galvivo.utils.StatisticsHelper;
import com.galvivo.utils.global.MMKVTools;
import com.galvivo.utils.utils.ScreenUtils;
import com.huijin.ads.AdsSdk;
import com.huijin.ads.enity.AdsResourceEnum;
import com.huijin.ads.listener.AdsInitListener;
import com.huijin.ads.listener.SimpleAdsLoadListener;
import com.huijin.ads.mgr.FeedAdManager2;
import com.huijin.ads.mgr.IntersititialAdManager;
import com.huijin.ads.mgr.RewardAdManager;
import com.huijin.ads.mgr.SplashAdManager;
import com.huijin.ads.util.AdInfoUtil;
import com.huijin.ads.util.AdsLog;
import com.llkjixsjie.android.R;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import java.util.HashMap;

/**
 * 广告管理类
 *
 */
public class MaxAdsManager {
    /**
     * Created lazily by getInstance; nothing here clears it.
     */
    private static MaxAdsManager instance;
    //广告展示间隔
    private HashMap<String, Long> intervalMap = new HashMap<>();
    /**
     * Set true at the end of initAds even when AdsSdk.init threw inside its try block. It stays
     * false if initAds returned early for an empty app id, and loadOrShowSplashAd fails fast while
     * it is false.
     */
    private boolean initialized = false;
    /**
     * Null until the first getAdConfig call; initAds sets it back to null so the next access
     * rereads the cache.
     */
    private  RemoteAdConfig adConfig;

    private MaxAdsManager() {

    }

    /**
     * Preloads a portrait interstitial only for users without an ad-free right. No interval check
     * is made and no show time is recorded.
     */
    private void preloadInterstitial(Activity context, String sceneAdId, String scene) {
        if (!isAdAllowed()) {
            return;
        }
        preloadInterstitialAd(context, sceneAdId, scene, false);
    }

    /**
     * landscape picks the landscape instance instead of the default one. An empty id
     * is only logged, and nothing is preloaded.
     */
    private void preloadInterstitialAd(Activity context, String sceneAdId, String scene, boolean landscape) {
        if (!isAdAllowed()) {
            return;
        }
        String title = "preloadAdWith" + scene + "Scene";
        MaxLog.warn(MaxAdsManager.class.getSimpleName(), title + "Scene sceneAdId: " + sceneAdId);
        if (!TextUtils.isEmpty(sceneAdId)) {
            if (landscape) {
                IntersititialAdManager.getLandscapeInstance()
                        .preload(context, sceneAdId);
            } else {
                IntersititialAdManager.getInstance()
                        .preload(context, sceneAdId);

            }
            MaxLog.warn(MaxAdsManager.class.getSimpleName(), title + " do preload");
        } else {
            MaxLog.warn(MaxAdsManager.class.getSimpleName(), title + " Scene sceneAdId is null");
        }
    }

    /**
     * Warms the reward manager with the given id. Like the interstitial preloads, it ignores
     * intervals and records no show time; an empty id is only logged.
     */
    private void preloadRewardAd(Activity context, String sceneAdId, String scene) {
        if (!isAdAllowed()) {
            return;
        }
        String title = "preloadAdWith" + scene + "Scene";
        MaxLog.warn(MaxAdsManager.class.getSimpleName(), title + "Scene sceneAdId: " + sceneAdId);
        if (!TextUtils.isEmpty(sceneAdId)) {
            RewardAdManager.getInstance().preload(context, sceneAdId);
            MaxLog.warn(MaxAdsManager.class.getSimpleName(), title + " do preload");
        } else {
            MaxLog.warn(MaxAdsManager.class.getSimpleName(), title + " Scene sceneAdId is null");
        }
    }

    /**
     * Stores the interval in milliseconds in the in-memory map under adKey plus "_show_interval".
     * For example, adKey "home_interstitial" with timeValue "60" stores
     * home_interstitial_show_interval = 60000. An empty or unparsable value stores 0, which never
     * blocks a show.
     */
    private void saveAdShowInterval(String adKey, String timeValue) {
        String intervalKey = adKey + "_show_interval";
        long intervalTime = parseIntervalTime(timeValue);
        getIntervalMap().put(intervalKey, intervalTime);
        MaxLog.debug(MaxAdsManager.class.getSimpleName(), "saveAdShowIntervalValue key=" + intervalKey + ", value=" + intervalTime);
    }

    /**
     * Records the current wall-clock time under adKey plus "_last_show_time" through MMKVTools.
     * Intervals, by contrast, live only in intervalMap and are rebuilt by initAds.
     */
    private void saveAdShowLastTime(String adKey) {
        String lastTimeKey = adKey + "_last_show_time";
        long result = System.currentTimeMillis();
        MMKVTools.getInstance().putLong(lastTimeKey, result);
        MaxLog.debug(MaxAdsManager.class.getSimpleName(), "saveAdShowLastValue key=" + lastTimeKey + ", value=" + result);
    }

    /**
     * Sizes the feed ad to the full screen width and the ad_feed_container_height dimension. The
     * ad id itself serves as the throttle key, but no interval is saved under it and this path
     * records no show time. The interval check therefore resolves to 0 after reporting the missing
     * entry, and the rights check is what actually gates it.
     */
    private void loadOrShowFeedAd(Activity activity, ViewGroup viewGroup, String adKey, String scene) {
        if (!TextUtils.isEmpty(adKey)) {
            int width = ScreenUtils.getScreenWidth();
            int height = (int) activity.getResources().getDimension(R.dimen.ad_feed_container_height);
            if (!isAdCanShow(adKey)) {
                return;
            }

            FeedAdManager2.getInstance().loadAndShow(activity, viewGroup, width, height, adKey);
            MaxLog.debug(MaxAdsManager.class.getSimpleName(), "loadOrShowAd " + scene);
        } else {
            MaxLog.warn(MaxAdsManager.class.getSimpleName(), "loadOrShowAd " + scene + " is null");
        }
    }

    /**
     * For a key never passed to saveAdShowInterval, get returns null and unboxing it throws. The
     * catch reports the error and the method returns 0, meaning no throttling. This happens for
     * every key before initAds has run, and for keys such as room_interstitial that
     * saveAllShowIntervals never fills.
     */
    private long getAdShowInterval(String adKey) {
        long result = 0;
        String keyValue = adKey + "_show_interval";
        try {
            result = (Long) getIntervalMap().get(keyValue);
        } catch (Exception e) {
            StatisticsHelper.INSTANCE.reportError("getAdShowIntervalValue", e.getMessage());
        }
        return result;
    }

    /**
     * Returns 0 for a key never recorded, so the elapsed time equals the full current epoch time
     * and the interval check passes.
     */
    private long getAdShowLastTime(String key) {
        key = key + "_last_show_time";
        return MMKVTools.getInstance().getLong(key, 0L);
    }

    /**
     * Creation is guarded by the class lock, so concurrent first calls share one instance.
     */
    public static MaxAdsManager getInstance() {
        synchronized (MaxAdsManager.class) {
            if (instance == null) {
                instance = new MaxAdsManager();
            }
        }
        return instance;
    }

    /**
     * Converts a seconds string to milliseconds after trimming, so " 30 " gives 30000. Null or
     * empty text gives 0; non-numeric text such as "30s" also gives 0 and logs a warning.
     */
    private long parseIntervalTime(String seconds) {
        if (!TextUtils.isEmpty(seconds)) {
            String result = seconds.trim();
            try {
                return Long.parseLong(result) * 1000;
            } catch (NumberFormatException e) {
                MaxLog.warn(MaxAdsManager.class.getSimpleName(), "getIntervalTime:" + e.getMessage());
            }
        }
        return 0;
    }

    /**
     * Reads each interval string from the current config and stores it under its fixed key; only
     * these keys get a configured interval. Because initAds has just nulled adConfig, the
     * getAdConfig calls here reload it from cache.
     */
    private void saveAllShowIntervals() {
        saveAdShowInterval("indexReward", getAdConfig().getReward().indexRewardInterval);
        saveAdShowInterval("preReward", getAdConfig().getReward().preRewardInterval);
        saveAdShowInterval("preDownloadReward", getAdConfig().getReward().preDownloadRewardInterval);
        saveAdShowInterval("pointsReward", getAdConfig().getReward().pointsRewardInterval);
        saveAdShowInterval("home_interstitial", getAdConfig().getInterstitial().homeInterstitialInterval);
        saveAdShowInterval("rankings_interstitial", getAdConfig().getInterstitial().rankingsInterstitialInterval);
        saveAdShowInterval("my_page_interstitial", getAdConfig().getInterstitial().myPageInterstitialInterval);
        saveAdShowInterval("search_page_interstitial", getAdConfig().getInterstitial().searchPageInterstitialInterval);
        saveAdShowInterval("playback_page_interstitial", getAdConfig().getInterstitial().playbackPageInterstitialInterval);
        saveAdShowInterval("history_page_interstitial", getAdConfig().getInterstitial().historyPageInterstitialInterval);
        saveAdShowInterval("playback_pause_vertical_interstitial", getAdConfig().getInterstitial().playbackPauseVerticalInterstitialInterval);
        saveAdShowInterval("download_page_interstitial", getAdConfig().getInterstitial().downloadPageInterstitialInterval);
        saveAdShowInterval("player_pause_landscape_interstitial", getAdConfig().getInterstitial().playerPauseLandscapeInterstitialInterval);
        saveAdShowInterval("application_resume_interstitial", getAdConfig().getInterstitial().applicationResumeInterstitialInterval);
    }

    // 检查广告在一定的时间范围内是否可以展示。
    private boolean isAdCanShow(String adKey) {
        // Both values are read before the rights check so they can be logged; a user with an
        // ad-free right is refused regardless of timing.
        long adShowLastTime = getAdShowLastTime(adKey);
        long adShowInterval = getAdShowInterval(adKey);

        MaxLog.debug(MaxAdsManager.class.getSimpleName(), "ad_show_last :" + adShowLastTime);
        MaxLog.debug(MaxAdsManager.class.getSimpleName(), "ad_show_interval :" + adShowInterval);
        MaxLog.debug(MaxAdsManager.class.getSimpleName(), "currentTimeMillis :" + System.currentTimeMillis());
        MaxLog.debug(MaxAdsManager.class.getSimpleName(), "result :" + (System.currentTimeMillis() - adShowLastTime));
        if (!isAdAllowed()) {
            return false;
        }
        // Example: with an interval of 30000 and a last show 12000 ms ago, 12000 < 30000 gives
        // false. At 30000 ms or more, or with no recorded show (last time 0), the ad may show.
        long result = System.currentTimeMillis() - adShowLastTime;
        //在x毫秒范围内不能展示广告。
        if (result < adShowInterval) {
            String msg = "isAdCanShow adKey:" + adKey + " can not show, ad_show_last = " + adShowLastTime + " ad_show_interval=" + adShowInterval;
            MaxLog.debug(MaxAdsManager.class.getSimpleName(), msg);
            return false;
        }

        return true;
    }

    /**
     * Returns false whenever MaxRightsManager.hasRight() is true, so users holding that right see
     * no ads. Most paths reach it directly or through isAdCanShow; the forced reward path does
     * not.
     */
    private boolean isAdAllowed() {
        if (MaxRightsManager.getInstance().hasRight()) {
            MaxLog.debug(MaxAdsManager.class.getSimpleName(), "current user has no ad rights, pass ad");
            return false;
        }
        return true;
    }

    //插屏加载或展示

    private void loadOrShowInterstitial(Activity activity, String adPosId, String adKey) {
        // Shared interstitial path on the default manager instance: throttle check, then
        // load-and-show, then the show-time record. Without the record, the same key could show
        // again without waiting out its interval.
        if (!isAdCanShow(adKey)) {
            return;
        }
        IntersititialAdManager.getInstance()
                .loadAndShow(activity, adPosId);
        // The time is stored right after the request, without waiting for any load or show
        // callback, so a failed load still starts the interval.
        if (!TextUtils.isEmpty(adKey)) {
            saveAdShowLastTime(adKey);
        }
    }

    /**
     * Throttled reward show: both the interval check and the rights check apply.
     */
    private void loadOrShowRewardAd(Activity activity, String adPosId, String adKey) {
        loadOrShowRewardAdWithForce(activity, adPosId, adKey, false);

    }

    /**
     * With isClickForce true, isAdCanShow is skipped entirely, and so is the isAdAllowed rights
     * check inside it. The show time is still recorded.
     */
    private void loadOrShowRewardAdWithForce(Activity activity, String adPosId, String adKey, boolean isClickForce) {
        if (!isClickForce) {
            if (!isAdCanShow(adKey)) {
                return;
            }
        }
        // Detaches any listener left from an earlier call, such as the points-center one, so it is
        // not attached to this load. A caller that needs callbacks must set its listener after
        // this method returns.
        RewardAdManager.getInstance().setAdsLoadListener(null);
        RewardAdManager.getInstance().loadAndShow(activity, adPosId);
        if (!TextUtils.isEmpty(adKey)) {
            saveAdShowLastTime(adKey);
        }
    }

    //   排行页插屏 加载或展示

    public void loadOrShowRankingInterstitial(Activity activity) {
        // Each scene method follows this pattern: read the scene's id from config, log and stop
        // when it is empty, otherwise hand it to loadOrShowInterstitial under a fixed throttle
        // key.
        String adPosId = getAdConfig().getInterstitial().rankingsInterstitial;

        if (!TextUtils.isEmpty(adPosId)) {
            loadOrShowInterstitial(activity, adPosId, "rankings_interstitial");
            MaxLog.debug(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithRankScene rankings_interstitial");
        } else {
            MaxLog.warn(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithRankScene rankings_interstitial is null");
        }
    }

    public void loadOrShowRoomInterstitial(Activity activity) {
        // room_interstitial is not among the keys saveAllShowIntervals fills, so its interval
        // resolves to 0 and only the rights check limits it.
        String adPosId = getAdConfig().getInterstitial().roomInterstitial;
        if (!TextUtils.isEmpty(adPosId)) {
            loadOrShowInterstitial(activity, adPosId, "room_interstitial");
            MaxLog.debug(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithRoomScene room_interstitial");
        } else {
            MaxLog.warn(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithRoomScene room_interstitial is null");
        }
    }

    /**
     * Search-page feed ad, sized and gated as in loadOrShowFeedAd.
     */
    public void loadOrShowSearchFeedAd(Activity activity, ViewGroup flAdContainer) {
        loadOrShowFeedAd(activity, flAdContainer, getAdConfig().getInfoFlow().searchPage, "searchPage");
    }

    /**
     * Throttled under search_page_interstitial, whose interval comes from
     * searchPageInterstitialInterval.
     */
    public void loadOrShowSearchInterstitial(Activity activity) {
        String adPosId = getAdConfig().getInterstitial().searchPageInterstitial;
        if (!TextUtils.isEmpty(adPosId)) {
            loadOrShowInterstitial(activity, adPosId, "search_page_interstitial");
            MaxLog.debug(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithSearchScene ");
        } else {
            MaxLog.warn(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithSearchScene launch_complete_interstitial is null");
        }
    }


    /**
     * Requires a completed initAds. Every early exit (not initialized, ad-free user, or empty
     * splash id) reports failure through onAdLoadFailed with null and empty arguments, so a
     * waiting caller still gets a callback.
     */
    public void loadOrShowSplashAd(Activity activity, ViewGroup adsParent, SimpleAdsLoadListener loadListener) {
        if (!initialized) {
            if (loadListener != null) {
                loadListener.onAdLoadFailed(null, "", null);
            }
            return;
        }
        if (!isAdAllowed()) {

            if (loadListener != null) {
                loadListener.onAdLoadFailed(null, "", null);
            }
            return;
        }
        String splashAdPosId = getAdConfig().getSplashId();
        if (TextUtils.isEmpty(splashAdPosId)) {
            MaxLog.warn(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithSplashScene splashId is null");
            if (loadListener != null) {
                loadListener.onAdLoadFailed(null, "", null);
            }
        } else {
            MaxLog.warn(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithSplashScene splashId： " + splashAdPosId);
            SplashAdManager.getInstance().loadAndShow(activity, adsParent, splashAdPosId);
            // The listener is attached only after loadAndShow has been called on the splash
            // manager.
            SplashAdManager.getInstance().setAdsLoadListener(loadListener);
        }

        // Reached on both the show branch and the empty-splash-id branch, so launch interstitials
        // are preloaded even when no splash ad is requested.
        loadOrShowSplashInterstitials(activity);
    }

    /**
     * Download-page feed ad, gated as in loadOrShowFeedAd.
     */
    public void loadOrShowDownloadFeedAd(Activity context, ViewGroup flAdContainer) {
        loadOrShowFeedAd(context, flAdContainer, getAdConfig().getInfoFlow().downloadPage, "downloadPage");
    }

    /**
     * History-page feed ad, gated as in loadOrShowFeedAd.
     */
    public void loadOrShowHistoryFeedAd(Activity context, ViewGroup flAdContainer) {
        loadOrShowFeedAd(context, flAdContainer, getAdConfig().getInfoFlow().historyPage, "historyPage");
    }

    /**
     * Only preloads the pre-download reward ad; nothing is shown and no show time is recorded.
     */
    public void loadOrShowDownloadReward(Activity activity) {
        preloadRewardAd(activity, getAdConfig().getReward().preDownloadReward, "downloadReward");
    }

    /**
     * Preloads the pause interstitial for the current orientation: the landscape manager instance
     * in full screen, the default one otherwise. The landscape close listener in
     * loadOrShowPlayPauseInterstitial calls this with true to ready the next ad.
     */
    public void loadOrShowPlayPauseAd(Activity activity, boolean isFullScreen) {
        if (isFullScreen) {
            preloadInterstitialAd(activity, getAdConfig().getInterstitial().playerPauseLandscapeInterstitial, "playPauseLandAd", true);
        } else {
            preloadInterstitial(activity, getAdConfig().getInterstitial().playbackPauseVerticalInterstitial, "playPauseVerticalAd");
        }
    }

    /**
     * Preload only, for the points-center reward id.
     */
    public void loadOrShowPointsReward(Activity context) {
        preloadRewardAd(context, getAdConfig().getReward().pointsReward, "pointsReward");
    }

    /**
     * Preloads four interstitials on the default instance: launch-complete, home, app-resume and
     * download-page. The rights check at the top covers the first two; the last two pass through
     * preloadInterstitial, which checks again.
     */
    public void loadOrShowSplashInterstitials(Activity context) {
        if (!isAdAllowed()) {
            return;
        }
        String interstitialAdId = getAdConfig().getInterstitial().launchCompleteInterstitial;
        if (!TextUtils.isEmpty(interstitialAdId)) {
            IntersititialAdManager.getInstance()
                    .preload(context, interstitialAdId);
            MaxLog.warn(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithSplashScene launch_complete_interstitial ");
        } else {
            MaxLog.warn(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithSplashScene launch_complete_interstitial is null");
        }

        interstitialAdId = getAdConfig().getInterstitial().homeInterstitial;
        if (!TextUtils.isEmpty(interstitialAdId)) {
            IntersititialAdManager.getInstance()
                    .preload(context, interstitialAdId);
            MaxLog.warn(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithSplashScene home_interstitial ");
        } else {
            MaxLog.warn(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithSplashScene home_interstitial is null");
        }

        interstitialAdId = getAdConfig().getInterstitial().applicationResumeInterstitial;

        preloadInterstitial(context, interstitialAdId, "appResume");

        interstitialAdId = getAdConfig().getInterstitial().downloadPageInterstitial;

        preloadInterstitial(context, interstitialAdId, "downloadPage");
    }

    /**
     * RemoteAdConfig.loadFromCache never returns null, so callers can chain section getters
     * without null checks.
     */
    public RemoteAdConfig getAdConfig() {
        if (adConfig == null){
            adConfig = RemoteAdConfig.loadFromCache();
        }
        return adConfig;
    }

    /**
     * Exposes the raw map; its values are Long milliseconds keyed by adKey plus "_show_interval".
     */
    public HashMap getIntervalMap() {
        if(intervalMap == null){
            intervalMap = new HashMap<>();
        }
        return intervalMap;
    }

    /**
     * The config reset and interval fill come first, so intervals and the app id reflect the cache
     * at the moment of this call. The appId, splashId and infoFlowId arguments arrive encrypted
     * and are decrypted with MaxEncryptor.
     */
    public void initAds(Context context, String appId,String splashId, String infoFlowId, AdsInitListener adsInitListener) {
        adConfig = null;
        saveAllShowIntervals();
        String appIdEncrypted = getAdConfig().getAppId();
        // A non-empty appId from the cached config wins and is used as-is; only the fallback
        // argument is decrypted.
        if (TextUtils.isEmpty(appIdEncrypted)) {
            appId = MaxEncryptor.decrypt(appId);
        }else {
            appId = appIdEncrypted;
        }

        // With no app id the SDK is not initialized and initialized stays false, so splash
        // requests fail immediately.
        if(TextUtils.isEmpty(appId)){
            return;
        }
        splashId = MaxEncryptor.decrypt(splashId);
        infoFlowId = MaxEncryptor.decrypt(infoFlowId);

        // AdInfoUtil gets the decrypted feed id before getRealId is used to log the real app id.
        AdInfoUtil.init(infoFlowId);

        MaxLog.debug(MaxAdsManager.class.getSimpleName(), "appId：" + appId);
        MaxLog.debug(MaxAdsManager.class.getSimpleName(), "appIdReal：" + AdInfoUtil.getRealId(appId));
        try {
            String siteConfig = AssetsUtils.readText(context, "site_config");
            AdsLog.enable();
            // The SDK also receives the site_config asset text and the install channel returned by
            // ChannelReaderUtil.
            AdsSdk.init(context,  adsInitListener, infoFlowId, siteConfig, appId, ChannelReaderUtil.getChannel(context), splashId);

            SplashAdManager.getInstance().setTimeout(10000);
        } catch (Exception e) {
            Log.e(MaxAdsManager.class.getSimpleName(), String.valueOf(e.getMessage()));
        }
        // Set outside the try, so a failed SDK init still marks the manager initialized.
        initialized = true;
    }

    /**
     * Throttled under application_resume_interstitial; the same id is preloaded by
     * loadOrShowSplashInterstitials.
     */
    public void loadOrShowAppResumeInterstitial(Activity activity) {
        String interstitialAdId = getAdConfig().getInterstitial().applicationResumeInterstitial;
        if (!TextUtils.isEmpty(interstitialAdId)) {
            loadOrShowInterstitial(activity, interstitialAdId, "application_resume_interstitial");
            MaxLog.debug(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithAppResumeScene application_resume_interstitial");
        } else {
            MaxLog.warn(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithAppResumeScene application_resume_interstitial is null");
        }
    }

    /**
     * launch_complete_interstitial has no saved interval, so only the rights check gates it; this
     * id is also preloaded at splash time.
     */
    public void loadOrShowColdLaunchInterstitial(Activity activity) {
        String interstitialAdId = getAdConfig().getInterstitial().launchCompleteInterstitial;
        if (!TextUtils.isEmpty(interstitialAdId)) {
            loadOrShowInterstitial(activity, interstitialAdId, "launch_complete_interstitial");
            MaxLog.warn(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithColdLauchScene ");
        } else {
            MaxLog.warn(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithColdLauchScene launch_complete_interstitial is null");
        }
    }


    /**
     * Throttled under download_page_interstitial; its id is among those preloaded at splash time.
     */
    public void loadOrShowDownloadPageInterstitial(Activity activity) {
        String interstitialAdId = getAdConfig().getInterstitial().downloadPageInterstitial;
        if (!TextUtils.isEmpty(interstitialAdId)) {
            loadOrShowInterstitial(activity, interstitialAdId, "download_page_interstitial");
            MaxLog.debug(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithDownloadPageScene ");
        } else {
            MaxLog.warn(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithDownloadPageScene download_page_interstitial is null");
        }
    }

    /**
     * Returns true only when the reward request was issued; it returns false for an empty id, an
     * ad-free user or an interval not yet elapsed. The check here lets the boolean reflect the
     * gate, and loadOrShowRewardAd then repeats the same check.
     */
    public boolean loadOrShowPreDownloadReward(Activity activity) {
        String rewardAdId = getAdConfig().getReward().preDownloadReward;
        if (!TextUtils.isEmpty(rewardAdId)) {
            if (!isAdCanShow("preDownloadReward")) {
                return false;
            }
            loadOrShowRewardAd(activity, rewardAdId, "preDownloadReward");
            MaxLog.debug(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithDownloadScene preDownloadReward");
            return true;
        } else {
            MaxLog.warn(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithDownloadScene preDownloadReward is null");
            return false;
        }
    }

    /**
     * Throttled under history_page_interstitial using historyPageInterstitialInterval.
     */
    public void loadOrShowHistoryInterstitial(Activity activity) {
        String interstitialAdId = getAdConfig().getInterstitial().historyPageInterstitial;
        if (!TextUtils.isEmpty(interstitialAdId)) {
            loadOrShowInterstitial(activity, interstitialAdId, "history_page_interstitial");
            MaxLog.debug(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithHistoryScene history_page_interstitial");
        } else {
            MaxLog.warn(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithHistoryScene history_page_interstitial is null");
        }
    }

    /**
     * The home interstitial and the index reward are gated independently under their own keys, so
     * either, both or neither may be requested.
     */
    public void loadOrShowHomeAds(Activity activity) {
        String interstitialAdId = getAdConfig().getInterstitial().homeInterstitial;
        if (!TextUtils.isEmpty(interstitialAdId)) {
            loadOrShowInterstitial(activity, interstitialAdId, "home_interstitial");
            MaxLog.debug(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithHomeScene home_interstitial");
        } else {
            MaxLog.warn(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithHomeScene home_interstitial is null");
        }
        String rewardAdId = getAdConfig().getReward().indexReward;
        if (!TextUtils.isEmpty(rewardAdId)) {
            loadOrShowRewardAd(activity, rewardAdId, "indexReward");
            MaxLog.debug(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithHomeScene indexReward");
        } else {
            MaxLog.warn(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithHomeScene indexReward is null");
        }
    }

    /**
     * My-page feed ad, gated as in loadOrShowFeedAd.
     */
    public void loadOrShowMyPageFeed(Activity activity, ViewGroup viewGroup) {
        loadOrShowFeedAd(activity, viewGroup, getAdConfig().getInfoFlow().myPage, "myPage");
    }

    public void loadOrShowMyPageInterstitial(Activity activity) {
        String interstitialAdId = getAdConfig().getInterstitial().myPageInterstitial;
        if (!TextUtils.isEmpty(interstitialAdId)) {
            loadOrShowInterstitial(activity, interstitialAdId, "my_page_interstitial");
            MaxLog.debug(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithMeScene ");
        } else {
            MaxLog.warn(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithMeScene my_page_interstitial is null");
        }
    }

    /**
     * Play-page feed ad, gated as in loadOrShowFeedAd.
     */
    public void loadOrShowPlayFeed(Activity activity, ViewGroup flAdContainer) {
        loadOrShowFeedAd(activity, flAdContainer, getAdConfig().getInfoFlow().playPage, "playPage");
    }

    /**
     * Same two-ad pattern as loadOrShowHomeAds, using the playback-page interstitial and the
     * preReward key.
     */
    public void loadOrShowPlayDetailAds(Activity activity) {

        String interstitialAdId = getAdConfig().getInterstitial().playbackPageInterstitial;
        if (!TextUtils.isEmpty(interstitialAdId)) {
            loadOrShowInterstitial(activity, interstitialAdId, "playback_page_interstitial");
            MaxLog.debug(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithPlayDetailScene playback_page_interstitial");
        } else {
            MaxLog.warn(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithPlayDetailScene playback_page_interstitial is null");
        }
        String rewardAdId = getAdConfig().getReward().preReward;
        if (!TextUtils.isEmpty(rewardAdId)) {
            loadOrShowRewardAd(activity, rewardAdId, "preReward");
            MaxLog.debug(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithPlayDetailScene preReward");
        } else {
            MaxLog.warn(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithPlayDetailScene preReward is null");
        }
    }

    /**
     * Chooses id and key by orientation: the vertical pair by default, the landscape pair when
     * isFullScreen is true. Only the portrait branch goes through loadOrShowInterstitial; the
     * landscape branch repeats its steps on the landscape manager instance.
     */
    public void loadOrShowPlayPauseInterstitial(Activity activity, boolean isFullScreen) {
        String interstitialAdId = getAdConfig().getInterstitial().playbackPauseVerticalInterstitial;
        String adKey = "playback_pause_vertical_interstitial";
        if (isFullScreen) {
            interstitialAdId = getAdConfig().getInterstitial().playerPauseLandscapeInterstitial;
            adKey = "player_pause_landscape_interstitial";
        }
        if (!TextUtils.isEmpty(interstitialAdId)) {
            if(!isAdCanShow(adKey)){
                return;
            }
            if(isFullScreen){
                IntersititialAdManager.getLandscapeInstance()
                        .loadAndShow(activity, interstitialAdId);
                // On close, the listener preloads the next landscape pause ad through
                // loadOrShowPlayPauseAd; the anonymous class keeps a reference to activity.
                IntersititialAdManager.getLandscapeInstance().setAdsLoadListener(new SimpleAdsLoadListener(){

                    // 横屏暂停插屏关闭后预加载下一条
                    @Override
                    public void onAdClosed(MediationBaseManager mediationBaseManager, AdsResourceEnum adsResourceEnum, boolean isReward) {
                        super.onAdClosed(mediationBaseManager, adsResourceEnum, isReward);
                        MaxAdsManager.getInstance().loadOrShowPlayPauseAd(activity,true);
                    }
                });

                // adKey is a non-empty literal on this branch, so the show time is always recorded
                // here.
                if (!TextUtils.isEmpty(adKey)) {
                    saveAdShowLastTime(adKey);
                }
            }else {
                // The portrait path re-runs isAdCanShow inside loadOrShowInterstitial, with the
                // same result as the check above.
                loadOrShowInterstitial(activity, interstitialAdId, adKey);
            }

            MaxLog.debug(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithPlayPauseScene ");
        } else {
            MaxLog.warn(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithPlayPauseScene play_pause_interstitial is null");
        }
    }

    /**
     * Forced reward for the points center: no interval or rights check is made, the show time is
     * still saved, and the result is true whenever the id is non-empty.
     */
    public boolean loadOrShowPointsRewardAd(Activity activity, SimpleAdsLoadListener listener) {
        String rewardAdId = getAdConfig().getReward().pointsReward;
        MaxLog.debug(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithPointsCenterScene " + "ad_pos_id：" + rewardAdId);
        MaxLog.debug(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithPointsCenterScene " + "real ad_pos_id：" + AdInfoUtil.getRealId(rewardAdId));
        if (!TextUtils.isEmpty(rewardAdId)) {
            loadOrShowRewardAdWithForce(activity, rewardAdId, "pointsReward", true);
            // This call must come after the forced call, because loadOrShowRewardAdWithForce sets
            // the reward listener to null before loading; attaching it earlier would be wiped.
            RewardAdManager.getInstance().setAdsLoadListener(listener);
            MaxLog.debug(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithDownloadScene pointsReward");
            return true;
        } else {
            MaxLog.warn(MaxAdsManager.class.getSimpleName(), "loadOrShowAdWithDownloadScene pointsReward is null");
            return false;
        }

    }

}
