package com.galvivo.permissions;

import java.util.List;

/**
 * Result of a runtime permission request.
 */
public interface PermissionsCallback {

    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
