/*
 * DBFlow Property handles for VideoRecord's dramaId, videoUrl and updateTime columns, used to
 * build where and order-by clauses.
 */
package com.galvivo.db;

import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

/**
 * Column properties of VideoRecord for query conditions and orders.
 */
public final class VideoRecord_Table {

    /**
     * Each name must match the VideoRecord field name exactly.
     */
    public static final Property<Integer> dramaId = new Property<>(VideoRecord.class, "dramaId");
    public static final Property<String> videoUrl = new Property<>(VideoRecord.class, "videoUrl");
    public static final Property<Date> updateTime = new Property<>(VideoRecord.class, "updateTime");

    private VideoRecord_Table() {
    }
}
