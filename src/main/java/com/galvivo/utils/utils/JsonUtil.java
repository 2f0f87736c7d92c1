package com.galvivo.utils.utils;

import org.json.JSONObject;

/**
 * org.json helpers that give null or a default instead of throwing.
 */
public class JsonUtil {

    public static JSONObject parse(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getString(JSONObject json, String key) {
        if (json == null) {
            return null;
        }
        return json.optString(key, null);
    }

    /**
     * Reads a boolean member; false when absent.
     */
    public static boolean getBoolean(JSONObject json, String key) {
        return json != null && json.optBoolean(key, false);
    }
}
