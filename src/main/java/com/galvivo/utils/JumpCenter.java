/*
 * Turns page names and requests into activity starts: openPage maps a name to a target, and each
 * opener either hands off to a screen's own start helper or builds an explicit intent in
 * openActivity.
 */
package com.galvivo.utils;

import android.content.Context;
import android.content.Intent;

import com.galvivo.module.home.ActivityChannels;
import com.galvivo.module.personal.ActivityLoginV2;
import com.galvivo.module.theme.ThemeCenterActivity;
import com.galvivo.module.vips.ActivityJoinVip;
import com.galvivo.module.web.ActivityWeb;

/** Opens the app's pages by name. */
public class JumpCenter {

    public static void openLogin(Context context, String title) {
        ActivityLoginV2.start(context, title);
    }

    public static void openLoginPage(Context context) {
        openLogin(context, null);
    }

    public static void openUrl(Context context, String url) {
        ActivityWeb.startWithUrl(context, url);
    }

    /** Pages: GCDefaultConst.VIP_PAGE, "login", "theme", "channels"; others are ignored. */
    public static void openPage(Context context, String page) {
        // Names are matched exactly and case-sensitively; a null or unknown name starts nothing.
        if (GCDefaultConst.VIP_PAGE.equals(page)) {
            openActivity(context, ActivityJoinVip.class);
        } else if ("login".equals(page)) {
            openLoginPage(context);
        } else if ("theme".equals(page)) {
            openActivity(context, ThemeCenterActivity.class);
        } else if ("channels".equals(page)) {
            openActivity(context, ActivityChannels.class);
        }
    }

    private static void openActivity(Context context, Class<?> activity) {
        Intent intent = new Intent(context, activity);
        // A context that is not an activity has no task to join, and Android refuses such a start
        // without FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
