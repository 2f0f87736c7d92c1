/*
 * Plain holder of share text, image URL and link, filled by Gson from a server config; it has no
 * loader of its own.
 */
package com.galvivo.net.data;

import java.io.Serializable;

/** Server config "config.share.setting*": share text, image and link. */
public class ConfigShareSetting implements Serializable {
    private String content;
    private String imageUrl;
    private String shareUrl;

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
