package com.galvivo.utils;

import android.text.TextUtils;

import com.galvivo.global.GlobalConfig;
import com.galvivo.user.UserProvider;
import com.galvivo.views.widgets.CommonToast;

/**
 * Answers failed replies: 401 signs the user out; other codes show the server's text, or the text
 * that server config "config.response.errors" {code: text} gives for the code.
 */
public class ResponseDecodeManager {

    public static final ResponseDecodeManager INSTANCE = new ResponseDecodeManager();

    private java.util.Map<?, ?> errors = new java.util.HashMap<>();

    public void init() {
        java.util.Map<?, ?> map = GlobalConfig.getInstance().getConfig("config.response.errors", java.util.HashMap.class, null);
        if (map != null) {
            errors = map;
        }
    }

    public void handleError(int code) {
        if (code == 401) {
            UserProvider.getInstance().logout();
        }
        Object text = errors.get(String.valueOf(code));
        handleError(text == null ? null : String.valueOf(text));
    }

    public void handleError(String message) {
        if (!TextUtils.isEmpty(message)) {
            CommonToast.showToast(message);
        }
    }
}
