package com.galvivo.module.web;

/**
 * A media link found on a page: its address, media type (WebUrlTools.TYPE_*), the page it was
 * found on and that page's title.
 */
public class UrlModel {

    public String url;
    public int type;
    public String pageUrl;
    public String title;

    public UrlModel(String url, int type, String pageUrl, String title) {
        this.url = url;
        this.type = type;
        this.pageUrl = pageUrl;
        this.title = title;
    }
}
