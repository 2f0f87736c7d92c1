/*
 * Small helpers for building requests: JSON bodies from maps via Gson, string parameter maps from
 * alternating key and value arguments, and URLs joined onto NetConfig.apiUrl with exactly one
 * slash at the seam. The success check uses the same code-200 rule as BaseResp and RxTransformer.
 */
package com.galvivo.net;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class NetHelper {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType PROTOBUF = MediaType.parse("application/x-protobuf");

    public static boolean isSuccess(int code) {
        return code == 200;
    }

    public static RequestBody toRequestBody(Map<String, ?> params) {
        return RequestBody.create(new Gson().toJson(params), JSON);
    }

    /** Pairs of key and value. */
    public static Map<String, String> buildParams(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        // The test i + 1 < length skips a trailing key that has no value, so buildParams("a", "1",
        // "b") gives {a=1}; a repeated key keeps its last value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** A path on the API server; a full URL stays as it is. */
    public static String buildUrl(String path) {
        return buildUrl(NetConfig.apiUrl, path);
    }

    public static String buildUrl(String base, String path) {
        if (path == null) {
            path = "";
        }
        // An absolute http or https path, or a null or empty base, comes back unchanged, so while
        // apiUrl is unset every path stays relative.
        if (path.startsWith("http://") || path.startsWith("https://") || TextUtils.isEmpty(base)) {
            return path;
        }
        boolean slashBase = base.endsWith("/");
        boolean slashPath = path.startsWith("/");
        if (slashBase && slashPath) {
            return base + path.substring(1);
        }
        return (slashBase || slashPath) ? base + path : base + "/" + path;
    }
}
