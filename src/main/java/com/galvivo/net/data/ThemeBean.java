/*
 * Describes one theme with an id, an internal name, a display title, a package URL and a cover
 * image URL, all read-only.
 */
package com.galvivo.net.data;

import java.io.Serializable;

/** A theme (skin) package: name "default" is the built-in one. */
public class ThemeBean implements Serializable {
    private int id;
    private String name;
    private String title;
    private String url;
    private String cover;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getCover() {
        return cover;
    }
}
