/*
 * Wraps SharedPreferences as the app's key-value store. Each call opens the file named by path, or
 * the default file when path is null or empty, and reads or writes one key. The typed getters
 * return the platform defaults. get and put choose the preference type from the class or the
 * value, and fall back to Gson JSON for any other type. A key must therefore be read with the type
 * it was written with.
 */
package com.galvivo.utils.global;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.utils.GsonHelper;

/**
 * Key-value store of the app, kept in SharedPreferences. Objects are stored as Gson JSON.
 */
public class MMKVTools {

    private static final String DEFAULT_STORE = "mmkv_default";
    /**
     * Volatile, together with the double-checked lock in getInstance, so that one instance is
     * created and every thread sees it.
     */
    private static volatile MMKVTools instance;

    public static MMKVTools getInstance() {
        if (instance == null) {
            synchronized (MMKVTools.class) {
                if (instance == null) {
                    instance = new MMKVTools();
                }
            }
        }
        return instance;
    }

    private SharedPreferences store(String path) {
        String name = path == null || path.isEmpty() ? DEFAULT_STORE : path;
        return GlobalApp.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private SharedPreferences store() {
        return store(null);
    }

    public String getString(String key, String defValue) {
        return store().getString(key, defValue);
    }

    public void putString(String key, String value) {
        store().edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return store().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        store().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return store().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        store().edit().putLong(key, value).apply();
    }

    public <T> T getObject(Class<T> type, String key) {
        String json = store().getString(key, null);
        if (json == null) {
            return null;
        }
        return GsonHelper.getInstance().fromJson(json, type);
    }

    public void putObject(Object value, String key) {
        store().edit().putString(key, GsonHelper.getInstance().toJson(value)).apply();
    }

    /**
     * Reads a value of the given type from the store named by path.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> type, String key, String path) {
        SharedPreferences sp = store(path);
        // Checking contains first lets a missing key return null instead of 0 or false, so callers
        // can tell an absent value from a stored default.
        if (!sp.contains(key)) {
            return null;
        }
        Object value;
        if (type == String.class) {
            value = sp.getString(key, null);
        } else if (type == Integer.class) {
            // SharedPreferences throws ClassCastException when the stored value has another type,
            // e.g. a Long written by put and read here as Integer.
            value = sp.getInt(key, 0);
        } else if (type == Long.class) {
            value = sp.getLong(key, 0L);
        } else if (type == Boolean.class) {
            value = sp.getBoolean(key, false);
        } else if (type == Float.class) {
            value = sp.getFloat(key, 0f);
        } else {
            // Any other class is read back from a JSON string, the form put and putObject write,
            // e.g. a bean stored by put(bean, "k", null) reads back with get(Bean.class, "k",
            // null).
            return GsonHelper.getInstance().fromJson(sp.getString(key, null), type);
        }
        return (T) value;
    }

    /**
     * Writes a value into the store named by path.
     */
    public <T> void put(T value, String key, String path) {
        SharedPreferences.Editor editor = store(path).edit();
        if (value == null) {
            // A null value removes the key, so a later get returns null.
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, GsonHelper.getInstance().toJson(value));
        }
        // apply() commits in the background; reads see the new value at once.
        editor.apply();
    }

    public void remove(String key) {
        store().edit().remove(key).apply();
    }
}
