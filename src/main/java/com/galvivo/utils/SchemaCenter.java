package com.galvivo.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens a link from config or a notice: http(s) in the in-app web page, "app://page/&lt;name&gt;" as
 * an app page (JumpCenter.openPage), anything else with the system.
 */
public class SchemaCenter {

    public static final String APP_SCHEME = "app://page/";

    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            JumpCenter.openUrl(context, url);
        } else if (url.startsWith(APP_SCHEME)) {
            JumpCenter.openPage(context, url.substring(APP_SCHEME.length()));
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (RuntimeException ignored) {
            }
        }
    }
}
