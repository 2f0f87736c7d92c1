/*
 * One ranking tab, with an id, name and sort key, plus a process-wide list of tabs parsed from the
 * JSON that the page cache stores. getCachedRankings is synchronized and keeps its first result,
 * so later changes in the page cache are not picked up.
 */
package com.galvivo.net.data;

import com.galvivo.utils.PageCacheManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A ranking tab. */
public class ConfigRanking implements Serializable {

    private static List<ConfigRanking> cached;

    private int id;
    private String name;
    private int sort;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSort() {
        return sort;
    }

    /** The ranking tabs last received, read from the page cache (empty when none). */
    public static synchronized List<ConfigRanking> getCachedRankings() {
        if (cached == null) {
            String json = PageCacheManager.INSTANCE.getRankConfig();
            try {
                // The TypeToken supplies the generic element type; unparseable JSON is swallowed
                // and leaves cached null, so the step below falls back to an empty list.
                cached = json == null ? null : new Gson().fromJson(json, new TypeToken<ArrayList<ConfigRanking>>() {
                }.getType());
            } catch (RuntimeException ignored) {
            }
            if (cached == null) {
                cached = new ArrayList<>();
            }
        }
        // Returns the shared list itself, so a change a caller makes to it is seen by every later
        // caller.
        return cached;
    }
}
