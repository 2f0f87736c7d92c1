// Stand-in for DBFlow: a SELECT of all columns, waiting for its table.
package com.raizlabs.android.dbflow.sql.language;

public class Select {

    public <T> From<T> from(Class<T> table) {
        return new From<>(table);
    }
}
