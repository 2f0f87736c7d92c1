/*
 * Keeps the server's global config as one JSON object and answers typed lookups from it. At
 * construction the last cached JSON text from MMKV is parsed, so lookups work before any request.
 * requestConfig posts to the config path; on a successful, non-empty answer it swaps in the new
 * model, writes its JSON back to the cache and notifies the listener. Lookups read whatever model
 * is current and fall back to the caller's default when a key is missing, null or fails to parse.
 */
package com.galvivo.global;

import com.galvivo.net.BaseApiService;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.data.BaseResp;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.global.MMKVTools;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The global config sent by the server. The last one received is kept in the key-value store,
 * so the values are there at the next start before the request returns.
 */
public class GlobalConfig {

    /** Path of the global config request. */
    public static final String API_GLOBAL_CONFIG = "/api/config/global";
    /**
     * Key under which the latest config JSON text is cached between starts.
     */
    private static final String CACHE_KEY = "global.config";

    private static volatile GlobalConfig instance;
    private final Gson gson = new Gson();
    /**
     * Volatile because the request callback replaces it while other code reads it. Each lookup
     * reads it once, so a lookup never mixes two models.
     */
    private volatile GlobalConfigModel model;

    private GlobalConfig() {
        // GlobalConfigModel.parse always returns a model, empty when nothing usable is cached, so
        // model is never null here.
        model = GlobalConfigModel.parse(MMKVTools.getInstance().getString(CACHE_KEY, null));
    }

    public static GlobalConfig getInstance() {
        if (instance == null) {
            synchronized (GlobalConfig.class) {
                if (instance == null) {
                    instance = new GlobalConfig();
                }
            }
        }
        return instance;
    }

    public boolean isConfigEmpty() {
        return model.isEmpty();
    }

    /**
     * The value as text: a string value as it is, any other JSON as its JSON text.
     */
    public String getString(String key, String defValue) {
        JsonElement value = model.getValue(key);
        if (value == null) {
            return defValue;
        }
        // For example, "abc" gives abc, 5 gives "5", and {"a":1} gives its JSON text.
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    public <T> T getConfig(String key, Class<T> clazz, T defValue) {
        T result = parse(model.getValue(key), clazz);
        return result == null ? defValue : result;
    }

    public <T> List<T> getList(String key, Class<T> clazz, List<T> defValue) {
        List<T> result = parse(model.getValue(key), TypeToken.getParameterized(List.class, clazz).getType());
        return result == null ? defValue : result;
    }

    private <T> T parse(JsonElement value, java.lang.reflect.Type type) {
        if (value == null) {
            return null;
        }
        try {
            if (value.isJsonPrimitive()) {
                // A primitive is read as JSON text, so a string value such as "[1,2]" becomes a
                // list. Text that does not fit the type throws and ends in null.
                return gson.fromJson(value.getAsString(), type);
            }
            return gson.fromJson(value, type);
        } catch (Exception e) {
            return null;
        }
    }

    public void requestConfig(final IGlobalConfigListener listener) {
        Map<String, String> headers = new HashMap<>();
        Map<String, String> form = new HashMap<>();
        BaseApiService.getInstance()
                .post(API_GLOBAL_CONFIG, headers, form)
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<String>() {
                    @Override
                    public boolean onFailure(Throwable throwable) {
                        super.onFailure(throwable);
                        if (listener != null) {
                            listener.onConfigFailed();
                        }
                        return true;
                    }

                    @Override
                    public void onSuccess(String response) {
                        BaseResp resp = new BaseResp(response);
                        // A failed response and an unparseable or empty data payload are handled
                        // alike.
                        GlobalConfigModel loaded = resp.isSuccess() ? GlobalConfigModel.parse(resp.getData()) : null;
                        if (loaded == null || loaded.isEmpty()) {
                            if (listener != null) {
                                listener.onConfigFailed();
                            }
                            // The earlier model and cache stay in place, so a bad answer never
                            // replaces a working config.
                            return;
                        }
                        // Replaced before caching and notifying, so code run from onConfigLoaded
                        // already reads the new values.
                        model = loaded;
                        MMKVTools.getInstance().putString(CACHE_KEY, loaded.toJson());
                        if (listener != null) {
                            listener.onConfigLoaded(loaded);
                        }
                    }
                });
    }
}
