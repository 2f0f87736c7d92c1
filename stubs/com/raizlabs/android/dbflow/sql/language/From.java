// Stand-in for DBFlow: SELECT * FROM a model's table; conditions, order and paging go to a Where.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class From<T> {

    final Class<T> table;

    From(Class<T> table) {
        this.table = table;
    }

    public Where<T> where(SQLOperator... conditions) {
        Where<T> where = new Where<>(this);
        for (SQLOperator condition : conditions) {
            where.and(condition);
        }
        return where;
    }

    public Where<T> orderBy(OrderBy orderBy) {
        return where().orderBy(orderBy);
    }

    public Where<T> limit(int count) {
        return where().limit(count);
    }

    public Where<T> offset(int offset) {
        return where().offset(offset);
    }

    public List<T> queryList() {
        return where().queryList();
    }

    public T querySingle() {
        return where().querySingle();
    }
}
