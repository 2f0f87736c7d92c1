package com.galvivo.db.service;

import com.galvivo.db.WebHistory;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;
import java.util.List;

/**
 * Visited web pages, one row per URL, newest first.
 */
public class WebHistoryService {

    private static final Property<String> URL = new Property<>(WebHistory.class, "url");
    private static final Property<Date> TIME = new Property<>(WebHistory.class, "time");

    /**
     * Records a visit, or moves an earlier visit of the URL to the top.
     */
    public static void save(String url, String title) {
        WebHistory history = SQLite.select().from(WebHistory.class).where(URL.eq(url)).querySingle();
        if (history == null) {
            history = new WebHistory();
            history.setUrl(url);
        }
        history.setTitle(title);
        history.setTime(new Date());
        history.save();
    }

    public static List<WebHistory> getAll() {
        return SQLite.select().from(WebHistory.class)
                .orderBy(OrderBy.fromNameAlias(TIME.getNameAlias()))
                .queryList();
    }

    /**
     * Stores the favicon URL for the visited page URL.
     */
    public static void updateIcon(String pageUrl, String iconUrl) {
        WebHistory history = SQLite.select().from(WebHistory.class).where(URL.eq(pageUrl)).querySingle();
        if (history != null) {
            history.setIcon(iconUrl);
            history.save();
        }
    }

    public static void clearAll() {
        for (WebHistory history : SQLite.select().from(WebHistory.class).queryList()) {
            history.delete();
        }
    }
}
