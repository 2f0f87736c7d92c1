/*
 * Keeps per-drama flags in MMKVTools under keys built from a prefix and the drama id, such as
 * "favorite_flag_42"; setting the favorite flag also updates VideoFollowService.
 */
package com.galvivo.utils.global;

/**
 * Per-drama flags kept in the app's key-value store.
 */
public class SPTools {

    private static final String FAVORITE_PREFIX = "favorite_flag_";
    private static final String LOADED_PREFIX = "drama_loaded_";

    public static void putFavoriteFlag(long dramaId, boolean favorite) {
        MMKVTools.getInstance().put(favorite, FAVORITE_PREFIX + dramaId, null);
        // VideoFollowService takes an int id, so the long drama id is narrowed here.
        com.galvivo.db.service.VideoFollowService.setFollowed((int) dramaId, favorite);
    }

    public static void setDramaLoaded(long dramaId, boolean loaded) {
        MMKVTools.getInstance().put(loaded, LOADED_PREFIX + dramaId, null);
    }
}
