/*
 * Requests only the permissions an activity still lacks, but remembers the full list and one
 * callback. On the matching result it rechecks the full list itself instead of trusting
 * grantResults. Only one request is pending at a time, because a new request replaces the stored
 * list and callback.
 */
package com.galvivo.permissions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks an activity's runtime permissions and reports the answer; the activity passes its
 * result callbacks on to this checker.
 */
public class PermissionsChecker {

    /**
     * Both result paths filter on this code.
     */
    private static final int REQUEST_CODE = 0x5e1;

    private final Activity activity;
    private String[] pending;
    private PermissionsCallback callback;

    public PermissionsChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean lacksPermission(String permission) {
        return activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
    }

    private List<String> lacking(String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public void requestPermissions(String[] permissions, PermissionsCallback callback) {
        List<String> denied = lacking(permissions);
        if (denied.isEmpty()) {
            // Nothing is missing, which includes an empty list, so the callback runs at once and
            // nothing is stored.
            callback.onGranted();
            return;
        }
        // The whole list is kept, not just the missing permissions, so report checks every
        // permission again.
        this.pending = permissions;
        this.callback = callback;
        activity.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            report();
        }
    }

    /**
     * Checks the pending request again when the activity comes back with that request's code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            report();
        }
    }

    private void report() {
        if (callback == null || pending == null) {
            return;
        }
        PermissionsCallback target = callback;
        List<String> denied = lacking(pending);
        // Cleared before the callback runs, so a repeated result is ignored and the callback may
        // start a new request.
        callback = null;
        pending = null;
        if (denied.isEmpty()) {
            target.onGranted();
        } else {
            target.onDenied(denied);
        }
    }
}
