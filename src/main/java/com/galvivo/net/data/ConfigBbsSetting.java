/*
 * Typed view of the server config "config.bbs.setting", holding a URL and a JWT flag; load is the
 * public entry and asks GlobalConfig again on every call.
 */
package com.galvivo.net.data;

import com.galvivo.global.GlobalConfig;

import java.io.Serializable;

/** Server config "config.bbs.setting". */
public class ConfigBbsSetting implements Serializable {

    private String url;
    /**
     * Boxed, so a jwtEnabled missing from the JSON stays null and can be told apart from false.
     */
    private Boolean jwtEnabled;

    public String getUrl() {
        return url;
    }

    public Boolean getJwtEnabled() {
        return jwtEnabled;
    }

    public static ConfigBbsSetting load() {
        return getInstance();
    }

    private static ConfigBbsSetting getInstance() {
        return GlobalConfig.getInstance().getConfig("config.bbs.setting", ConfigBbsSetting.class, null);
    }
}
