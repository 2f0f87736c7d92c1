package com.galvivo.utils;

import android.app.Application;
import android.content.Context;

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
        application = this;
        context = getApplicationContext();
        com.raizlabs.android.dbflow.config.FlowManager.init(this);
        com.elneren.lib.skin.MaxSkinManager.getInstance().init(this);
        com.galvivo.module.theme.ThemeCenterManager.getInstance().applySavedTheme(this);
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
