// Stand-in for DBFlow: a column name as it appears in a query.
package com.raizlabs.android.dbflow.sql.language;

public class NameAlias {

    private final String name;

    public NameAlias(String name) {
        this.name = name;
    }

    /** The quoted name, e.g. `updateTime`. */
    public String getQuery() {
        return "`" + name + "`";
    }
}
