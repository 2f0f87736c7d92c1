/*
 * Checks whether the app may draw overlay windows and, if not, leads the user to the screen that
 * grants it. On Android M and later it asks Settings.canDrawOverlays and, when that is denied,
 * shows a SampleDialog whose confirm button opens the overlay permission screen for this package.
 * On MIUI devices from KitKat up to M it checks the MIUI float window permission and opens the
 * MIUI permission editor instead. The result only reflects the state at the time of the call,
 * because granting happens later on another screen.
 */
package com.galvivo.permissions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.galvivo.base.R;
import com.galvivo.utils.permission.MiuiUtils;
import com.galvivo.utils.permission.RomUtils;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.views.SampleDialog;

public class FloatPermissionAdapter {

    /**
     * Returns true when the permission is held or this platform needs no check, and false for a
     * null activity or when the user had to be sent off to grant it.
     */
    public static boolean checkFloatPermission(Activity activity) {
        if (null == activity) {
            return false;
        }
        FloatPermissionAdapter adapter = new FloatPermissionAdapter();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(activity)) {
                return true;
            } else {
                // The dialog text comes from string resources, and the method returns false at
                // once without waiting for the user's choice.
                final SampleDialog dialog = new SampleDialog(activity);
                dialog.setTitleText(activity.getString(R.string.u1));
                dialog.setContentText(activity.getString(R.string.t1));
                dialog.setConfirmText(activity.getString(R.string.s1));
                dialog.setCancelText(activity.getString(R.string.r1));
                dialog.setOnDialogListener(new SampleDialog.OnDialogListener() {
                    @Override
                    public void onDialogResult(boolean isSure) {
                        dialog.dismiss();
                        // Cancel only closes the dialog.
                        if (!isSure) {
                            return;
                        }
                        try {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The package: URI points the settings screen at this app.
                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                            intent.putExtra("packageName", activity.getPackageName());
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            // If the settings screen cannot be started, CommonUtils.openAppDetailsSettings is called
                            // with the package name.
                            CommonUtils.openAppDetailsSettings(activity, activity.getPackageName());
                        }
                    }
                });
                dialog.show();
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && RomUtils.isMiui() && !MiuiUtils.checkFloatWindowPermission(activity)) {
            //4.4以上并且是miui，需要单独打开悬浮窗口权限
            adapter.openMiuiPermissionSettings(activity);
            return false;
        }
        // Reached below KitKat, on non-MIUI devices below M, or on MIUI when the permission is
        // already granted.
        return true;
    }

    public void openMiuiPermissionSettings(Activity activity) {
        MiuiUtils.openPermissionEditor(activity);
    }

}
