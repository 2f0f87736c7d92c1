/*
 * A grab bag of app and device helpers: keyboard show and hide, opening URLs and the app's
 * settings page, and reading the app name, device id, distribution channel, version, OS release
 * and language. Several just delegate, to UIUtils, AppUtils or the VasDolly channel reader.
 */
package com.galvivo.utils.system;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galvivo.utils.GlobalApp;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import java.util.Locale;

/**
 * Device, app and keyboard helpers.
 */
public class CommonUtils {

    public static int dp2px(Context context, int dp) {
        // Same rounding as UIUtils.dp2px, which does the work.
        return UIUtils.dp2px(context, dp);
    }

    public static void showKeyboard(View view) {
        // Focus comes first so the input method has this view to serve when showSoftInput is
        // called.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token is taken from the view, so any view in the same window can close
            // the keyboard.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opens the URL in a browser or the app that handles it.
     */
    public static void openUrl(Context context, String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets this start from a non-Activity context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // When no app handles the URL, the exception is caught and nothing happens.
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Opens the system settings page of the given package.
     */
    public static void openAppDetailsSettings(Context context, String packageName) {
        // The package name is put into a "package:" URI, so a name like "com.example" becomes
        // "package:com.example".
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getDeviceId(Context context) {
        // ANDROID_ID is read from secure settings; the passed context only supplies the content
        // resolver.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getChannel() {
        // Reads the channel through GlobalApp's context, not a caller's.
        return ChannelReaderUtil.getChannel(GlobalApp.getContext());
    }

    public static int getVersionCode(Context context) {
        return AppUtils.getVersionCode(context);
    }

    public static String getOsVersion(Context context) {
        // The context argument is not used; the value comes from Build.VERSION.RELEASE.
        return Build.VERSION.RELEASE;
    }

    public static String getLanguage(Context context) {
        // Uses the JVM default locale, which can differ from the resource configuration that
        // getLanguageCode reads.
        return Locale.getDefault().getLanguage();
    }

    /**
     * Language and country joined by "_", such as "zh_CN".
     */
    public static String getLanguageCode(Context context) {
        // Takes the first locale of the resource configuration, the one with top preference.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        // When the locale has no country the result ends in "_", such as "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }
}
