package com.galvivo.net.data;

import java.io.Serializable;

/** A self-served ad: picture and link. */
public class AdModel implements Serializable {
    private String image;
    private String link;

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
