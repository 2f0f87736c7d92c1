/*
 * Wraps the "default_sp" SharedPreferences behind a lazily made singleton. Each call looks the
 * file up through GlobalApp's context.
 */
package com.galvivo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's default SharedPreferences.
 */
public class DefaultSPTools {

    private static final String NAME = "default_sp";
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile DefaultSPTools instance;

    public static DefaultSPTools getInstance() {
        if (instance == null) {
            synchronized (DefaultSPTools.class) {
                if (instance == null) {
                    instance = new DefaultSPTools();
                }
            }
        }
        return instance;
    }

    /**
     * GlobalApp.onCreate must already have run, because the context is read on every call.
     */
    private SharedPreferences sp() {
        return GlobalApp.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        // apply writes to disk asynchronously, but a get made right after sees the new value.
        sp().edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
