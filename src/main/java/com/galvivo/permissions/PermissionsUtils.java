/*
 * Returns the text of a string resource id through GlobalApp.getResString.
 */
package com.galvivo.permissions;

import com.galvivo.utils.GlobalApp;

public class PermissionsUtils {

    public static String getString(int resId) {
        return GlobalApp.getResString(resId);
    }
}
