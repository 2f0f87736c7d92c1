/*
 * Keeps the last raw reply of each list page as a string in one private preference file, keyed per
 * rank or tab, so a page can draw it before its request returns.
 */
package com.galvivo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Last replies of list pages, shown before the network answers (SharedPreferences "page_cache"). */
public class PageCacheManager {

    public static final PageCacheManager INSTANCE = new PageCacheManager();

    private static final String KEY_RANK_CONFIG = "rank_config";

    private SharedPreferences prefs() {
        return GlobalApp.getContext().getSharedPreferences("page_cache", Context.MODE_PRIVATE);
    }

    public String getRankConfig() {
        return prefs().getString(KEY_RANK_CONFIG, null);
    }

    public void saveRankConfig(String json) {
        // apply() writes to disk in the background, but the new value can be read from the same
        // file at once.
        prefs().edit().putString(KEY_RANK_CONFIG, json).apply();
    }

    public String getRankList(int rankId) {
        return prefs().getString("rank_list_" + rankId, null);
    }

    public void saveRankList(int rankId, String response) {
        prefs().edit().putString("rank_list_" + rankId, response).apply();
    }

    /** Key under which a room list page keeps its reply. */
    public String getRoomCacheKey(int tabId) {
        // Only builds the key; the reply itself is read and written through get and put under it.
        return "room_list_" + tabId;
    }

    public String get(String key) {
        return prefs().getString(key, null);
    }

    public void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void clear() {
        // Removes every cached reply, the rank entries included.
        prefs().edit().clear().apply();
    }
}
