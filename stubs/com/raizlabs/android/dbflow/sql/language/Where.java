// Stand-in for DBFlow: the WHERE, ORDER BY and LIMIT/OFFSET of a select, run on Android's SQLite.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.TableMapping;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {

    private final From<T> from;

    private final List<SQLOperator> conditions = new ArrayList<>();

    private final List<OrderBy> orders = new ArrayList<>();

    private int limit = -1;

    private int offset = -1;

    Where(From<T> from) {
        this.from = from;
    }

    public Where<T> and(SQLOperator condition) {
        conditions.add(condition);
        return this;
    }

    public Where<T> orderBy(OrderBy orderBy) {
        orders.add(orderBy);
        return this;
    }

    public Where<T> limit(int count) {
        limit = count;
        return this;
    }

    public Where<T> offset(int offset) {
        this.offset = offset;
        return this;
    }

    public List<T> queryList() {
        return query(limit);
    }

    /** The first row, or null when nothing matches. */
    public T querySingle() {
        List<T> list = query(1);
        return list.isEmpty() ? null : list.get(0);
    }

    private List<T> query(int rowLimit) {
        TableMapping table = TableMapping.of(from.table);
        StringBuilder sql = new StringBuilder("SELECT * FROM `").append(table.tableName).append("`");
        List<String> args = new ArrayList<>();
        for (int i = 0; i < conditions.size(); i++) {
            sql.append(i == 0 ? " WHERE " : " AND ");
            conditions.get(i).appendConditionToQuery(sql, args);
        }
        for (int i = 0; i < orders.size(); i++) {
            sql.append(i == 0 ? " ORDER BY " : ", ").append(orders.get(i).getQuery());
        }
        if (rowLimit >= 0 || offset >= 0) {
            sql.append(" LIMIT ").append(rowLimit);
        }
        if (offset >= 0) {
            sql.append(" OFFSET ").append(offset);
        }
        List<T> result = new ArrayList<>();
        try (Cursor cursor = table.database().rawQuery(sql.toString(), args.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                result.add(from.table.cast(table.fromCursor(cursor)));
            }
        }
        return result;
    }
}
