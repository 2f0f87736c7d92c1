// Stand-in for DBFlow: base class of a table model; each call runs its SQL on the caller's thread.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.TableMapping;

public class BaseModel {

    /** Inserts the row, or updates it when a row with the same key exists. */
    public boolean save() {
        TableMapping table = TableMapping.of(getClass());
        return table.exists(this) ? table.update(this) : table.insert(this);
    }

    public boolean update() {
        return TableMapping.of(getClass()).update(this);
    }

    public boolean delete() {
        return TableMapping.of(getClass()).delete(this);
    }

    public boolean exists() {
        return TableMapping.of(getClass()).exists(this);
    }
}
