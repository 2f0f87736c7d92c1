package com.galvivo.utils.utils;

import android.content.Context;

import com.galvivo.utils.global.MMKVTools;

/**
 * 本地键值读取保存操作
 * <p>
 * 存值:PreferencesUtils.put(this,"key",value,"test");
 * 取值:PreferencesUtils.get(this, "key", String.class,"test");
 */
public class PreferencesUtils {


    /**
     * 获取保存在本地value
     *
     * @param context context
     * @param key     name 对应的 key 值
     * @param type    save 传入的值 java 对应预置类型的字节码 如: String.class
     */
    public static <T> T get(Context context, String key, Class<T> type, String path) {

        try {

            // The path selects which store the key is read from.
            return MMKVTools.getInstance().get(type, key, path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returned both when the read throws and, in that case, for any type, so null does not
        // tell a missing key from a failure.
        return null;
    }

    /**
     * 将值保存本地
     *
     * @param context context
     * @param key     key 对应的 key 值
     * @param value   save 传入的值 可以为预置类型的值
     */
    public static <T> boolean put(Context context, String key, T value, String path) {

        try {
            MMKVTools.getInstance().put(value, key, path);
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * 移除本地某个key值
     *
     * @return 是否移除成功
     */
    public static boolean remove(Context context, String key) {
        try {
            // Unlike get and put, no path is given here.
            MMKVTools.getInstance().remove(key);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
