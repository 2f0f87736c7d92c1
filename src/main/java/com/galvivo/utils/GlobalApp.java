/*
 * In onCreate, the static application and context are set before DBFlow, the skin manager and the
 * saved theme are initialised, and then a watcher of activity starts and stops is registered. The
 * static getters return null until onCreate has run, and getInteger and getResString need context
 * to be set.
 */
package com.galvivo.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * The application. It keeps itself and its context in static fields for code that has no
 * Context of its own.
 */
public class GlobalApp extends Application {

    public static Application application;
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // These are assigned first, so the initialisers below and any code they reach can already
        // use getContext.
        application = this;
        context = getApplicationContext();
        com.raizlabs.android.dbflow.config.FlowManager.init(this);
        com.elneren.lib.skin.MaxSkinManager.getInstance().init(this);
        com.galvivo.module.theme.ThemeCenterManager.getInstance().applySavedTheme(this);
        registerActivityLifecycleCallbacks(new ResumeWatcher());
    }

    /** The app back in front (an activity started while none was) shows the app-resume interstitial. */
    private static class ResumeWatcher implements ActivityLifecycleCallbacks {
        /**
         * Counts the activities that are currently started.
         */
        private int started;
        /**
         * Stays true once it is set.
         */
        private boolean wentToBackground;

        @Override
        public void onActivityStarted(Activity activity) {
            // The post-increment tests the count before this start. At first launch no ad shows
            // because nothing has stopped yet. After the count has fallen to zero, every start
            // from zero shows the interstitial.
            if (started++ == 0 && wentToBackground) {
                com.galvivo.feature.ads.MaxAdsManager.getInstance().loadOrShowAppResumeInterstitial(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The pre-decrement tests the count after this stop, so only the last stopped activity
            // marks the app as backgrounded.
            if (--started == 0) {
                wentToBackground = true;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static int getInteger(int resId) {
        return context.getResources().getInteger(resId);
    }

    public static String getResString(int resId) {
        return context.getString(resId);
    }
}
