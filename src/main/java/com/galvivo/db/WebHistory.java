/*
 * A DBFlow row for one visited web page: url, title, favicon URL and the time of the latest visit,
 * with accessors only.
 */
package com.galvivo.db;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * A visited web page with its title and favicon.
 */
@Table
public class WebHistory extends BaseModel {

    /**
     * Filled by DBFlow on insert. Because no setter exists, a loaded row keeps its id across
     * saves.
     */
    @PrimaryKey(autoincrement = true)
    long id;
    @Column
    String url;
    @Column
    String title;
    @Column
    String icon;
    /**
     * Rewritten on each visit of the same url; history lists sort by it.
     */
    @Column
    Date time;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
