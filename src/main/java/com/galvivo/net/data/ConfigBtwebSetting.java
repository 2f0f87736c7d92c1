/*
 * Typed view of the server config "config.btweb.setting": a list of web search sites, each with a
 * name, a URL template, an enabled flag and an encode flag, fetched from GlobalConfig on each
 * getInstance call with no caching here.
 */
package com.galvivo.net.data;

import com.galvivo.global.GlobalConfig;

import java.io.Serializable;
import java.util.List;

/** Server config "config.btweb.setting". */
public class ConfigBtwebSetting implements Serializable {

    private List<BtSearchBean> searchList;

    public List<BtSearchBean> getSearchList() {
        return searchList;
    }

    /** One web search site: name and its search URL ("{key}" takes the keyword). */
    public static class BtSearchBean implements Serializable {
        private String name;
        private String url;
        /**
         * Both flags default to false when the JSON omits them, so a site without an enabled field
         * is reported as off by isEnabled and needEncode returns false.
         */
        private boolean enabled;
        private boolean encode;

        public boolean isEnabled() {
            return enabled;
        }

        public boolean needEncode() {
            return encode;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }

    public static ConfigBtwebSetting getInstance() {
        return GlobalConfig.getInstance().getConfig("config.btweb.setting", ConfigBtwebSetting.class, null);
    }
}
