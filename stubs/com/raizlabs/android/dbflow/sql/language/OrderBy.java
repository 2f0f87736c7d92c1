// Stand-in for DBFlow: one ORDER BY term; with no direction given, SQLite sorts ascending.
package com.raizlabs.android.dbflow.sql.language;

public class OrderBy {

    private final NameAlias column;

    private String direction = "";

    private OrderBy(NameAlias column) {
        this.column = column;
    }

    public static OrderBy fromNameAlias(NameAlias column) {
        return new OrderBy(column);
    }

    public OrderBy descending() {
        direction = " DESC";
        return this;
    }

    public String getQuery() {
        return column.getQuery() + direction;
    }
}
