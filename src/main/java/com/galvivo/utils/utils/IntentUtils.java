/*
 * Wraps Android intent calls so that failures come back as null or false instead of exceptions.
 * getSerializable uses the typed extra lookup on API 33 and later and casts the untyped lookup
 * before that. Both start methods return false for a null context or intent, and add
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity. They log ActivityNotFoundException
 * and SecurityException under the "locks" tag and return false; any other exception reaches the
 * caller.
 */
package com.galvivo.utils.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galvivo.utils.debug.DLog;

import java.io.Serializable;

public class IntentUtils {
    /**
     * 适配不同版本的api获取对应参数
     *
     * @param intent {@link Intent}
     * @param key    参数的 key
     * @param clazz  返回类型
     * @return 对应的参数，获取失败时为 null
     */
    public static final <T extends Serializable> T getSerializable(Intent intent, String key, Class<T> clazz) {

        T serializable = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                serializable = intent.getSerializableExtra(key, clazz);
            } else {
                // The cast is unchecked, so a value of the wrong type is not caught here but fails
                // with ClassCastException where the caller assigns it.
                serializable = (T) intent.getSerializableExtra(key);
            }
        } catch (Exception throwable) {

        }

        return serializable;
    }

    /**
     * 启动activity,添加安全保护
     *
     * @return 是否启动成功
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        if (context == null) {
            return false;
        }
        if (intent == null) {
            return false;
        }
        try {
            if (!(context instanceof Activity)) {
                // This changes the caller's Intent; starting from a non-Activity context needs a
                // new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            DLog.error("locks", e.toString());
        } catch (SecurityException e) {
            DLog.error("locks", e.toString());
        }

        return false;
    }
    /**
     * 启动activity,添加安全保护
     *
     * @return 是否启动成功
     */
    public static boolean startActivityForResultSafely(Context context, Intent intent,int key) {
        if (context == null) {
            return false;
        }
        if (intent == null) {
            return false;
        }
        try {
            if (!(context instanceof Activity)) { //context为非activity子类
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // From a non-Activity context the request code is unused and no result comes back.
                context.startActivity(intent);
            }else {
                ((Activity) context).startActivityForResult(intent, key);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            DLog.error("locks", e.toString());
        } catch (SecurityException e) {
            DLog.error("locks", e.toString());
        }

        return false;
    }
}
