/*
 * Describes the extra entries of the me page: an enabled flag, a section title and a list of
 * items, each with a name, a picture URL and a free-form param.
 */
package com.galvivo.net.data;

import java.io.Serializable;
import java.util.ArrayList;

/** Server config "config.app.myPageExtends": extra entries on the "me" page. */
public class MyPageConfig implements Serializable {
    private boolean enabled;
    private String title;
    /**
     * Null unless filled, so check it before iterating.
     */
    private ArrayList<PageItem> pageItems;

    public boolean isEnabled() {
        return enabled;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<PageItem> getPageItems() {
        return pageItems;
    }

    public static class PageItem implements Serializable {
        private String name;
        private String picUrl;
        private String param;

        public String getName() {
            return name;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getParam() {
            return param;
        }
    }
}
