package com.galvivo.utils;

import android.content.Context;
import android.content.Intent;

import com.galvivo.module.personal.ActivityLoginV2;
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

    /** Pages: GCDefaultConst.VIP_PAGE, "login"; others are ignored. */
    public static void openPage(Context context, String page) {
        if (GCDefaultConst.VIP_PAGE.equals(page)) {
            Intent intent = new Intent(context, ActivityJoinVip.class);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else if ("login".equals(page)) {
            openLoginPage(context);
        }
    }
}
