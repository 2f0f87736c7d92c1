/*
 * Runs the launch screen. It checks that a server URL and network are available, starts config,
 * preload and key-exchange work, then shows a configured startup image, a splash ad, both, or
 * neither before opening MainTabActivity. Control passes from initData to startAppInit and then
 * initGlobalConfig, which calls requestSplashAd once config is cached, fetched or has run out of
 * retries. Ad SDK init then sends the handler's ad message, and handling that message calls
 * showSplashView and loadSplashAd. The flags splashHandled, adRequested, adConfigRequested and
 * splashAdReady are shared across callbacks so each step runs once, and so the image and the ad
 * can wait for each other. Each path to the main tab goes through goToMainTab.
 */
package com.galvivo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.galvivo.adv.event.DownloadEvent;
import com.galvivo.adv.views.AdvSplashView;
import com.galvivo.adv.views.StartUpImageConfig;
import com.galvivo.base.BaseSplashActivity;
import com.galvivo.engineer.EngineerConfig;
import com.galvivo.engineer.LogUtil;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.feature.ads.RemoteAdConfig;
import com.galvivo.feature.security.NetSecurityRequestManager;
import com.galvivo.global.GlobalConfig;
import com.galvivo.global.GlobalConfigModel;
import com.galvivo.global.IGlobalConfigListener;
import com.galvivo.log.MaxLog;
import com.galvivo.module.personal.ServerErrorActivity;
import com.galvivo.net.interceptor.HttpLoggingPrinter;
import com.galvivo.net.url.UrlManager;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.PageCacheConfigManager;
import com.galvivo.utils.PreloadManager;
import com.galvivo.utils.ResponseDecodeManager;
import com.galvivo.utils.SchemaCenter;
import com.galvivo.utils.StatisticsHelper;
import com.galvivo.utils.bar.ImmersionBar;
import com.galvivo.utils.global.MMKVTools;
import com.galvivo.utils.net.NetworkUtils;
import com.galvivo.utils.thread.ThreadUtil;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.effect_text.EffectTextView;
import com.huijin.ads.enity.AdsResourceEnum;
import com.huijin.ads.listener.AdsInitListener;
import com.huijin.ads.listener.SimpleAdsLoadListener;
import com.llkjixsjie.android.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends BaseSplashActivity {

    private ViewHolder viewHolder;
    private ImmersionBar immersionBar;
    private boolean splashAdReady;   //主要用于标识是否广告和自定义启动 页是否同步结束
    private long adLoadStartTime;
    /**
     * Set by loadSplashAd to a ten-second fallback that opens the main tab; onAdShown and
     * goToMainTab remove it, and cancelAdTimeout does nothing while it is still null.
     */
    private Runnable adTimeoutRunnable;
    private void cancelAdTimeout() {
        if (adTimeoutRunnable != null) {
            handler.removeCallbacks(adTimeoutRunnable);
        }
    }


    /**
     * Handler what-codes. The second one is sent both when ad SDK init finishes and by a
     * six-second fallback, so handling it means "ad setup is done or has been waited on long
     * enough", not only a timeout.
     */
    private final int configCheckMessage = 1000;
    private final int adTimeoutMessage = 1001;

    /**
     * The count starts at 1 and the handler raises it on each check. If config stays empty, checks
     * run with counts 2 through 12 (about eleven seconds), and then scheduleConfigRetry falls
     * through to requestSplashAd.
     */
    private int configRetryCount = 1;
    private int maxConfigRetries = 12;

    /**
     * Runs on the main looper, so message handling, and the navigation it triggers, always happens
     * on the UI thread even when a message was sent from an SDK callback.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages sent by callbacks that return after the splash has been left are dropped.
            if (isFinishing()) {
                return;
            }
            if (msg.what == configCheckMessage) {
                configRetryCount = configRetryCount + 1;
                if (configRetryCount > maxConfigRetries) {
                    StatisticsHelper.INSTANCE.reportSplashEvent("未拉到配置");
                    CommonToast.showToast("初始化有点问题，请重启再试吧！");
                    goToMainTab();
                } else {
                    scheduleConfigRetry();
                }
            } else if (msg.what == adTimeoutMessage) {
                // The ad message can arrive twice, once from onInitFinished and once from the 6000
                // ms delayed send. This flag makes only the first arrival show the image and load
                // the ad.
                if (!splashHandled) {
                    boolean hasViewSplash = showSplashView();
                    // Both calls run even if the image is shown, so the image and the ad load can
                    // overlap. Only when neither is configured does the splash leave at once.
                    boolean hasAdSplash = loadSplashAd();
                    if (!hasViewSplash && !hasAdSplash) {
                        goToMainTab();
                    }
                    splashHandled = true;
                }
            }
        }
    };



    /**
     * adRequested stops a second ad load; splashHandled is the once-only guard for the ad message.
     */
    private boolean splashHandled = false;
    private boolean adRequested = false;

    @Override
    protected void initData() {
        // Reset on every initData so a recreated activity starts the decision flow from scratch.
        adRequested = false;
        adConfigRequested = false;
        splashHandled = false;
        viewHolder = new ViewHolder(this);
        initImmersionBar(this);
        // Needed so onDownloadEvent receives DownloadEvent posts; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        if (UrlManager.getInstance().hasServerUrl()) {
            if (!NetworkUtils.isNetworkAvailable(GlobalApp.getContext())) {
                // With a known server but no network, the splash hands off to the error screen and
                // never reaches startAppInit or any ad logic.
                ServerErrorActivity.Companion.start(this);
                finish();
            } else {
                startAppInit();
            }
        } else {
            // No server URL is known yet, so startAppInit waits for this update; on failure the
            // error screen is shown instead.
            UrlManager.getInstance().requestUrlUpdate(new UrlManager.OnUrlUpdateListener() {
                @Override
                public void onUrlsFailed() {
                    ServerErrorActivity.Companion.start(SplashActivity.this);
                    SplashActivity.this.finish();
                }

                @Override
                public void onServerUrlReady() {
                    startAppInit();
                }
            });
        }


    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void startAppInit() {
        UrlManager.fetchPluginInfo("watchTogether");
        UrlManager.fetchPluginInfo("pointService");

        initGlobalConfig();

        // Page cache and preload work runs off the main thread, and any exception is swallowed so
        // it can't stop the splash.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    PageCacheConfigManager.INSTANCE.init();

                    PreloadManager.INSTANCE.preload();


                } catch (Exception ignored) {

                }

            }
        });

        // Key setup is called before the RSA key exchange, in this order.
        NetSecurityRequestManager.getInstance().initKeys();
        NetSecurityRequestManager.getInstance().exchangeRsaKey();
    }

    /**
     * True only when ad config exists and holds a non-empty splash id; null config counts as no
     * ad.
     */
    private boolean hasSplashAd() {
        RemoteAdConfig remoteAdConfig = MaxAdsManager.getInstance().getAdConfig();
        return (remoteAdConfig != null && !TextUtils.isEmpty(remoteAdConfig.getSplashId()));
    }

    /**
     * True only when the startup image config is present, enabled, and has image info with a
     * non-empty URL.
     */
    private boolean hasStartupImage() {
        StartUpImageConfig config = GlobalConfig.getInstance().getConfig("app.config.starupPic", StartUpImageConfig.class, null);
        return config != null && config.isEnabled() && config.getImageInfo() != null && !TextUtils.isEmpty(config.getImageInfo().getUrl());
    }

    /**
     * Makes ad SDK init happen once, although requestSplashAd is reached from the cached-config
     * path, the fresh-config callback and the retry path.
     */
    private boolean adConfigRequested = false;

    private void initGlobalConfig() {
        // With no cached config, the one-second retry loop waits for config; otherwise the ad
        // setup starts right away from the cached values.
        if (GlobalConfig.getInstance().isConfigEmpty()) {
            scheduleConfigRetry();
        } else {
            requestSplashAd();
        }

        LogUtil.setDebug(EngineerConfig.getInstance().debugEnabled);
        if (EngineerConfig.getInstance().debugEnabled) {
            MaxLog.setEnabled(true);
            HttpLoggingPrinter.setEnabled(true);

        }

        // The fresh config fetch still runs when cached config was used; its success calls
        // requestSplashAd again, which the flag turns into a no-op. Failure is left to the retry
        // loop.
        GlobalConfig.getInstance().requestConfig(new IGlobalConfigListener() {
            @Override
            public void onConfigLoaded(@NonNull GlobalConfigModel model) {
                if (model != null) {
                    requestSplashAd();
                }
            }

            @Override
            public void onConfigFailed() {
            }
        });

    }

    // 初始化广告
    private void requestSplashAd() {
        // 无论是否获取成功，确保后续流程都能触发
        if (!adConfigRequested) {
            // Copies the current ad setting string into key-value storage under the same key; the
            // value can be null when config lacks it.
            String requestConfig = GlobalConfig.getInstance().getString("config.ad.setting", null);
            MMKVTools.getInstance().putString("config.ad.setting", requestConfig);

            ResponseDecodeManager.INSTANCE.init();
            MaxAdsManager.getInstance().initAds(this,
                    "gR8pfYdzQvIqVWyn4Lqbc34bhpVqferk45SH8UGZN+nPdZoC1pZdf89jRlBFuwXRXh8ZWAyeofgENybEu1CRbGQi4MpVlUbz83eXrSTE2Buq5Syp5Vwyw8bOLRX4uXv4Hof0JJZH9AxY3Of7xqS2FQW5iiCgVW5TApiVmpu10WAe3kUmRjOLLuh0XK3j3bfzvABg0xDor+x6G6jpfLgVroM2RNV5/ZHSnYoYum3by/Q=",
                    "kMZOgPSPHxvwEMHtKrKRoExnqhNswe6196pDOb574y7yLw3RKsSIpXhuqFQ5fHfnNKRurUz5isNv/CUCximR8WuWp2zlf8c6qLeKd7QniMLcS9HbiTlJsbig5gsJd5BrUJHypf3l1Uitl2Q4fWzfvRUhnq2VhLbuEpbZjCpdnE/vNTZTEMIKIrjKiY4qdXKaXd7Qhr7RHtubpFb8QvSsA9YZ0Cz98BGD+Jsxpa0+R2g=",
                    "GlzfAmdDPDobnmfp5CnPG8lplQhtDE/1egTqWxmokEJD5imtZ6n1IZ/kwF5hPWIBWiP7UguQyWK6h7DRwPzndDH2FxlxR9WWdHi+iFZNEd++qtAZ2c15wULcY538bYgjGwmVDlblvKLkJEXUu74kZZ7ydJznBg6OkDC5sS9pg3JJn/vjEI5Qqb7CE1lH+ZBtaInmNnqvxjJxds11CvlZM9Yj+dS6/fljpLWNjPUVVPeivoKi/pRdf1EDUtmCRjwz/tcTEp51To/cn5OVedN1rrp8D9VQdu1Jc/QitGIm307PsmvgjkZFOP7mj+BcMecdtaCBCW7qKlvvIcO5dV+NkmU8hBQ67ijgcUJUe28bSydtoZ0bazXt7vJpvFxM8DTuZiT8jawX6QfmFJc8G1gSyq6PL9CAKB5ZH90CygSPd/mixJVbADkoCmTbwan43SETm7nhbv2k528Z27IzIvxIC7undLqPnEWNXEVt0v0LTXlC9yufw5W0db9K7E9wc29O7h39w8EkND48VClmIEhy5AYXK/DXKvuUQd7iF4TJdtaIOpT4o+PQUpVwqsYyLG1oey3xWkF3DJOhlTMyBokZnUc/RgMf5SNeYrbmmW5oaqSxuYgAqviyeCkSJUxjv+voHWgV+42yjwE50PRhdPYx3pOBzJitLuGO0hrSgiyVeOALskATtscEhiDpHLJ1fFlfgGXXe/Fgmm42v3fkyecUQ76GEMPvd4519vrhu0n/nkHKvqdul376MBDfdbAGu4Lqih/kOgQ9p1s4CL5ySyjLi2YBkDvR50z268H+loDqROgnoGjcV20zwfjxYAhtn0EO28x3DA1sMMKYguoB1WZDvB89nneva2+6WGXjiYQnoPb8YFMufEMe7jKMvGmfn4lGNGUT+afutinbvPtFfscVJsxb53fNI98NuJgannzXZNl0ZnHaqxTM+mpn8z/JUlaWBJtmxJNXWaBOO+GPglKJwsEGJ4Uq5rFDkOZ7RLOtQFeAULsC2lBJ1KT1WBu5r39l82oeIWkHvMpFau9QrrHgvGKSk/nzygvGpWXhRekL+PJ5QpqKTLi0F0pDWp2qhGza9aoAYRv/gi63E+haOE//kJ0ClB05U1uKOWkUMDIBZ8ECz8trus8GdDpBt80GqAk2",
                    new AdsInitListener() {
                // Sends the ad message immediately whether success is true or false, dropping any
                // queued copy first. onInitError does nothing, so the delayed send below covers
                // that case.
                @Override
                public void onInitFinished(boolean success) {
                    handler.removeMessages(adTimeoutMessage);
                    handler.sendEmptyMessage(adTimeoutMessage);
                }

                @Override
                public void onInitError() {

                }
            });
            adConfigRequested = true;
            // Fallback so the splash moves on even if init never reports back. If both sends
            // arrive, splashHandled ignores the second.
            handler.sendEmptyMessageDelayed(adTimeoutMessage, 6000);
        }
    }

    /**
     * Clears pending config checks and the ad timeout so neither fires another navigation after
     * finish. Once the splash is finishing (left by back, or already navigated), it opens nothing.
     */
    private void goToMainTab() {
        if (isFinishing()) {
            return;
        }
        handler.removeMessages(configCheckMessage);
        cancelAdTimeout();
        MainTabActivity.start(this);
        finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

    /**
     * Reached only from the ten-second runnable posted in loadSplashAd.
     */
    private void onAdTimeout() {
        Log.e("SplashActivity", "广告加载超时 ... ");
        goToMainTab();
    }


    /**
     * Returns false when no splash id is configured or an ad was already requested; otherwise it
     * starts the load and returns true, so the caller knows navigation will come from ad
     * callbacks.
     */
    private boolean loadSplashAd() {
        if (!hasSplashAd()) {
            Log.e("SplashActivity", "hasSplashAd: " + hasSplashAd());
            return false;
        }
        if (adRequested) {
            Log.e("SplashActivity", "loadAndShowAdIfNeed no need to load with isSplashAdLoaded = true");
            return false;
        }
        // Hard limit for the ad. If nothing is shown within ten seconds, the main tab opens
        // regardless of load progress.
        adTimeoutRunnable = () -> onAdTimeout();
        handler.postDelayed(adTimeoutRunnable, 10 * 1000);

        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Set on the worker thread just before the load starts; onAdLoadFailed measures
                // elapsed time from here.
                adLoadStartTime = System.currentTimeMillis();
                MaxAdsManager.getInstance().loadOrShowSplashAd(
                        SplashActivity.this,
                        viewHolder.adContainer,
                        new SimpleAdsLoadListener() {
                    @Override
                    public void onAdLoadFailed(CSJAdError adError, String slot, AdsResourceEnum resourceEnum) {
                        // 失败继续逻辑

                        long delay = System.currentTimeMillis() - adLoadStartTime;

                        // A fast failure with a startup image hands control to the image: the
                        // failure happens after 1200 ms, so the flag is set and the image's finish
                        // or skip navigates. After 6000 ms the splash leaves at once.
                        if (hasStartupImage() && delay < 5000) {
                            splashAdReady = true;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    viewHolder.splashView.setAdFinished(true);
                                }
                            });
                        } else {
                            goToMainTab();
                        }
                    }

                    @Override
                    public void onAdShown(String adId, AdsResourceEnum resourceEnum) {
                        super.onAdShown(adId, resourceEnum);
                        // Once the ad is on screen, the ten-second limit no longer applies;
                        // closing the ad or a show failure navigates instead.
                        cancelAdTimeout();
                    }

                    @Override
                    public void onShowFailed(CSJAdError adError, String slot, AdsResourceEnum resourceEnum, boolean isTemplateAd) {
                        goToMainTab();
                    }


                    @Override
                    public void onAdClosed(MediationBaseManager mediationBaseManager, AdsResourceEnum resourceEnum, boolean isTemplateAd) {
                        goToMainTab();
                    }
                }
                );
            }
        });
        // Set on the calling thread right after the work is queued, before the load itself may
        // have started.
        adRequested = true;
        return true;
    }


    /**
     * Returns false when no startup image is configured; otherwise it installs the finish and skip
     * handling and shows the image, returning true.
     */
    private boolean showSplashView() {
        if (!hasStartupImage()) {
            return false;
        }

        viewHolder.splashView.setOnSplashEventListener(
                new AdvSplashView.OnSplashEventListener() {
            @Override
            public void onFinish() {
                StatisticsHelper.INSTANCE.reportSplashEvent("正常进入");
                // While an ad is configured and has not failed early, the image finishing doesn't
                // navigate; the ad callbacks do.
                if (!hasSplashAd() || splashAdReady) {
                    // 跳转主页
                    goToMainTab();
                }
            }

            @Override
            public void onSkip() {
                // 跳转主页
                if (!hasSplashAd() || splashAdReady) {
                    StatisticsHelper.INSTANCE.reportSplashEvent("跳过进入");
                    goToMainTab();
                }
            }
        }
        );
        // Passes whether an ad is expected, so the view can behave differently when it has to wait
        // for one.
        viewHolder.splashView.show(hasSplashAd());
        return true;
    }



    /**
     * Posts one check a second while config is empty and the count is below the maximum; once
     * config arrives, or retries run out, it proceeds to ad setup.
     */
    private void scheduleConfigRetry() {
        if (GlobalConfig.getInstance().isConfigEmpty() && configRetryCount < maxConfigRetries) {
            handler.sendEmptyMessageDelayed(configCheckMessage, 1000);
        } else {
            requestSplashAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Queued config checks, ad fallbacks and timeouts would open the main tab after the splash
        // is gone.
        handler.removeCallbacksAndMessages(null);
        splashAdReady = false;
        // Releases the bar set up in initImmersionBar; unregistering pairs with the register call
        // in initData.
        immersionBar.destroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Delivered on the main thread while the splash is registered, and opens the event's URL
     * through the schema router.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(DownloadEvent event) {
        SchemaCenter.openUrl(SplashActivity.this, event.url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the splash without opening the main tab; pending messages are then dropped
        // by the isFinishing checks and onDestroy.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Full-screen, transparent-bar setup with a white status bar colour; on API 28 and later,
     * content also extends into the display cutout on the short edges.
     */
    @Override
    public void initImmersionBar(Context mContext) {
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.white);
        immersionBar.fitsSystemWindows(true);
        immersionBar.transparentBar();
        immersionBar.init();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.welcome_activity2;
    }

    /**
     * Looks up the startup image view, the effect text and the ad container by id in the
     * activity's current content view.
     */
    static class ViewHolder {

        AdvSplashView splashView;
        EffectTextView effectText;
        FrameLayout adContainer;

        ViewHolder(Activity activity) {
            splashView = activity.findViewById(R.id.iv_startup_image);
            effectText = activity.findViewById(R.id.effect_text);
            adContainer = activity.findViewById(R.id.fl_ad_container);
        }
    }
}
