/*
 * DBFlow table model for one search keyword row and the time it was searched. The row id is
 * generated by the database and has no setter, so callers only set the keyword and the time.
 */
package com.galvivo.db;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * One saved search keyword and when it was last searched.
 */
@Table
public class SearchRecord extends BaseModel {

    /**
     * Filled in by the database on insert.
     */
    @PrimaryKey(autoincrement = true)
    long id;
    @Column
    String keyword;
    @Column
    Date time;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
