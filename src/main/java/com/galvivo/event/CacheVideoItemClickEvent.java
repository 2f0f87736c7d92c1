package com.galvivo.event;

import com.galvivo.net.data.DramaBean;

/**
 * A finished download tapped in cache mode: the drama and the local file to play.
 */
public class CacheVideoItemClickEvent {
    public DramaBean drama;
    public String filePath;

    public CacheVideoItemClickEvent(DramaBean drama, String filePath) {
        this.drama = drama;
        this.filePath = filePath;
    }
}
