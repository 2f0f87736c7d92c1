/*
 * Validates chat text and room passwords, showing a toast that explains each rejection and
 * returning false.
 */
package com.galvivo.module.room.mgr;

import android.text.TextUtils;

import com.galvivo.views.widgets.CommonToast;

public class RoomInputManager {
    private static RoomInputManager instance;

    private RoomInputManager() {

    }

    public static RoomInputManager getInstance() {
        synchronized (RoomInputManager.class) {
            if (instance == null) {
                instance = new RoomInputManager();
            }
        }

        return instance;
    }

    /**
     * Accepts 1 to 300 characters; a null or empty string and, for example, a 301-character string
     * are both rejected.
     */
    public boolean isValidMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            CommonToast.showToast("您不能输入空字符");
            return false;
        } else if (message.length() > 300) {
            CommonToast.showToast("您不能输入超过300个字符");
            return false;
        }

        return true;
    }

    /**
     * Accepts 6 to 30 characters, so "abc" fails the first test. A null argument throws here;
     * isValidRoomPassword screens out null and empty input before calling this.
     */
    public boolean isValidPassword(String password) {
        if (password.length() < 6) {
            CommonToast.showToast(
                    "您不能输入小于6个字符的密码");
            return false;
        } else if (password.length() > 30) {
            CommonToast.showToast(
                    "您不能输入超过30个字符的密码");
            return false;
        }
        return true;
    }

    public boolean isValidRoomPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            CommonToast.showToast("您不能输入空密码");
            return false;
        } else {
            return isValidPassword(password);
        }
    }
}
