package com.galvivo.utils;

import com.galvivo.global.GlobalConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * How long detail pages may be served from the HTTP cache: server config "config.page.cache"
 * {maxAge} in seconds (default 300), sent as Cache-Control.
 */
public class PageCacheConfigManager {

    public static final PageCacheConfigManager INSTANCE = new PageCacheConfigManager();

    private static volatile int maxAge = 300;

    public static class Config {
        int maxAge;
    }

    public void init() {
        Config config = GlobalConfig.getInstance().getConfig("config.page.cache", Config.class, null);
        if (config != null && config.maxAge > 0) {
            maxAge = config.maxAge;
        }
    }

    public static Map<String, String> getCacheHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Cache-Control", "max-age=" + maxAge);
        return headers;
    }
}
