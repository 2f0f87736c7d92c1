/*
 * Keeps search history in the SearchRecord table. save either inserts a keyword or refreshes its
 * time, getAll sorts by that time with the newest first, and clearAll deletes every row.
 */
package com.galvivo.db.service;

import com.galvivo.db.SearchRecord;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;
import java.util.List;

/**
 * Search history: one row per keyword, newest first.
 */
public class SearchRecordService {

    /**
     * Column names are given as strings and must match SearchRecord's fields.
     */
    private static final Property<String> KEYWORD = new Property<>(SearchRecord.class, "keyword");
    private static final Property<Date> TIME = new Property<>(SearchRecord.class, "time");

    /**
     * Stores the keyword, or moves an existing one to the top.
     */
    public static void save(String keyword) {
        // Looking up the exact keyword first keeps one row per keyword, so a repeated search
        // reuses its row.
        SearchRecord record = SQLite.select().from(SearchRecord.class).where(KEYWORD.eq(keyword)).querySingle();
        if (record == null) {
            record = new SearchRecord();
            record.setKeyword(keyword);
        }
        // A fresh time on every save is what moves a repeated keyword to the top of getAll.
        record.setTime(new Date());
        record.save();
    }

    public static List<SearchRecord> getAll() {
        return SQLite.select().from(SearchRecord.class)
                .orderBy(OrderBy.fromNameAlias(TIME.getNameAlias()).descending())
                .queryList();
    }

    public static void clearAll() {
        // Rows are loaded, then deleted one by one through each model's own delete.
        for (SearchRecord record : SQLite.select().from(SearchRecord.class).queryList()) {
            record.delete();
        }
    }
}
