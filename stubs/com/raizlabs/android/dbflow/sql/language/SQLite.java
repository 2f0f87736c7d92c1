// Stand-in for DBFlow: entry point of the query builder.
package com.raizlabs.android.dbflow.sql.language;

public class SQLite {

    /** SELECT * (all columns of the model's table). */
    public static Select select() {
        return new Select();
    }
}
