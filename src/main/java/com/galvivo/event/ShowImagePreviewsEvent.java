package com.galvivo.event;

import java.util.List;

/**
 * Image URLs to show in the full-screen preview.
 */
public class ShowImagePreviewsEvent {
    public List<String> images;

    public ShowImagePreviewsEvent(List<String> images) {
        this.images = images;
    }
}
