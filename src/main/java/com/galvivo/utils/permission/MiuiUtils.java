/*
 * Helpers for the floating window permission: one opens the permission editor of this app, the
 * other asks AppOpsManager by reflection whether the op is allowed.
 */
package com.galvivo.utils.permission;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;

import java.lang.reflect.Method;

public class MiuiUtils {

    /** The app-ops code of the floating window permission. */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    /**
     * Opens MIUI's permission page of this app.
     */
    public static void openPermissionEditor(Activity activity) {
        // This action is handled only by a ROM that declares it, so on other devices startActivity
        // throws and the catch below makes the call do nothing.
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Whether the floating window permission is granted.
     */
    public static boolean checkFloatWindowPermission(Context context) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // The int-code overload of checkOp is looked up by reflection rather than called
            // directly.
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            // Outside a binder call, Binder.getCallingUid returns this process's own uid, so the
            // check is made for the app itself.
            Object mode = checkOp.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), context.getPackageName());
            // invoke returns the mode boxed, so it is compared as an Integer; any mode other than
            // MODE_ALLOWED gives false.
            return Integer.valueOf(AppOpsManager.MODE_ALLOWED).equals(mode);
        } catch (Exception e) {
            return false;
        }
    }
}
