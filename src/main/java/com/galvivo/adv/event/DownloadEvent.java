package com.galvivo.adv.event;

/**
 * A tapped in-app ad asks to open its link (a page or a download).
 */
public class DownloadEvent {
    public String url;

    public DownloadEvent(String url) {
        this.url = url;
    }
}
