/*
 * Checks at runtime that the installed package's signature matches an expected value and, if it
 * does not, stops the user with a dialog that cannot be dismissed. checkAppIntegrity passes a
 * decrypted key to SignatureUtils and compares the result with a fixed encoded string. On a
 * mismatch the dialog's only button opens the jump URL from the "config.app.security" global
 * config. The boolean result tells the caller whether to continue.
 */
package com.galvivo.feature.safecheck;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.SecurityConfig;
import com.galvivo.utils.MaxEncryptor;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.utils.utils.SignatureUtils;
import com.galvivo.views.TipsDialog;

public class SafeCheckManager {

    private static SafeCheckManager instance;

    private SafeCheckManager() {
    }

    public static SafeCheckManager getInstance() {
        synchronized (SafeCheckManager.class) {
            if (instance == null) {
                instance = new SafeCheckManager();
            }
        }
        return instance;
    }

    // 比较安装包签名与内置的期望值
    private boolean isSignatureValid(Context context) {
        String key = MaxEncryptor.decrypt("MSLIb1Lrctb1SnfyJfviFQ==");
        // This is an exact string comparison. Any change to the key, the signing certificate or
        // the output format of encryptSignature makes the check fail.
        return "EsVepyEU6Bm8xy+ZxVma+G09BODz15jDnaUCFcHQpSPm8vNfJdzYzcfVRCnUp9ljhNZoFr0+PrG3h3Ddl5fLBwDsYBiRB9AZHS68by5ZTvm9RiMB0qf8r9oZHWUC2SjulBLzXLeLBOKuEUuw8VVKhg=="
                .equals(SignatureUtils.getInstance().encryptSignature(context, key));
    }

    private static void jumpToSecurityUrl(Context context, boolean status) {
        // A missing config comes back as the null default, and an empty jump URL is handled the
        // same way. In both cases nothing is opened and only an error is logged.
        final SecurityConfig appConfig = GlobalConfig.getInstance().getConfig("config.app.security", SecurityConfig.class, null);
        if (null != appConfig && !TextUtils.isEmpty(appConfig.getJumpUrl())) {
            CommonUtils.openUrl(context, appConfig.getJumpUrl());
        } else {
            Log.e("SafeCheckManager", "security config is null");
        }
    }

    public boolean checkAppIntegrity(Context context) {
        if (!isSignatureValid(context)) {
            TipsDialog dialog = new TipsDialog(context);
            dialog.setTitleText("安装包检测异常");
            dialog.setContentText("当前版本有篡改风险，请前往官网获取最新版本");
            // With cancel, outside touches and the cancel button all disabled, the confirm button
            // is the only control left on the dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelButtonVisible(false);
            dialog.setConfirmText("获取官方正版");
            dialog.setOnButtonClickListener(status -> jumpToSecurityUrl(context, status));
            dialog.show();
            // The method returns false as soon as the dialog is shown. It does not wait for the
            // button press.
            return false;
        }
        return true;
    }
}
