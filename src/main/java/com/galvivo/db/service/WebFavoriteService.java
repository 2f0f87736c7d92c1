package com.galvivo.db.service;

import com.galvivo.db.WebFavorite;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;
import java.util.List;

/**
 * Favourite web pages, one row per URL, newest first.
 */
public class WebFavoriteService {

    private static final Property<String> URL = new Property<>(WebFavorite.class, "url");
    private static final Property<Date> TIME = new Property<>(WebFavorite.class, "time");

    /**
     * Adds the URL, or moves it to the top when it is already a favourite.
     */
    public static void addFavorite(String url) {
        WebFavorite favorite = SQLite.select().from(WebFavorite.class).where(URL.eq(url)).querySingle();
        if (favorite == null) {
            favorite = new WebFavorite();
            favorite.setUrl(url);
        }
        favorite.setTime(new Date());
        favorite.save();
    }

    public static List<WebFavorite> getAll() {
        return SQLite.select().from(WebFavorite.class)
                .orderBy(OrderBy.fromNameAlias(TIME.getNameAlias()))
                .queryList();
    }

    /**
     * Stores the favicon URL for a favourite page URL.
     */
    public static void updateIcon(String pageUrl, String iconUrl) {
        WebFavorite favorite = SQLite.select().from(WebFavorite.class).where(URL.eq(pageUrl)).querySingle();
        if (favorite != null) {
            favorite.setIcon(iconUrl);
            favorite.save();
        }
    }
}
