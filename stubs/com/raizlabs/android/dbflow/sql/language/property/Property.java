// Stand-in for DBFlow: a column of a model's table, for building conditions and orders.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> {

    private final NameAlias nameAlias;

    /** table names the model class the column belongs to; columns are found by name alone. */
    public Property(Class<?> table, String columnName) {
        this.nameAlias = new NameAlias(columnName);
    }

    public NameAlias getNameAlias() {
        return nameAlias;
    }

    public Operator<T> eq(T value) {
        return new Operator<>(nameAlias, "=", value);
    }
}
