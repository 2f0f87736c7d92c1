package com.galvivo.module.player;

import android.util.LruCache;

/**
 * The first page of a drama's recommendations, as the server sent it, kept by drama id for this
 * run of the app.
 */
public class MovieDetailCacheManager {
    private static MovieDetailCacheManager instance;
    private final LruCache<String, String> cache = new LruCache<>(20);

    public static synchronized MovieDetailCacheManager getInstance() {
        if (instance == null) {
            instance = new MovieDetailCacheManager();
        }
        return instance;
    }

    public void saveCache(String movieId, String response) {
        cache.put(movieId, response);
    }

    public String getCache(String movieId) {
        return cache.get(movieId);
    }
}
