package com.galvivo.event;

/**
 * Web page request; type 0 opens url.
 */
public class WebEvent {
    public int type;
    public String url;

    public WebEvent(int type) {
        this.type = type;
    }
}
