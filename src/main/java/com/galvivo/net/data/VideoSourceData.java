/*
 * Groups the episodes of one source under its code and display name; callers fill the list
 * returned by getVideoList.
 */
package com.galvivo.net.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The episodes of one source of a drama. */
public class VideoSourceData implements Serializable {

    private final String source;
    private final String sourceCn;
    /**
     * Final and created here, so it is never null and is the same list every caller of
     * getVideoList gets.
     */
    private final List<DramaVideosBean> videoList = new ArrayList<>();

    public VideoSourceData(String source, String sourceCn) {
        this.source = source;
        this.sourceCn = sourceCn;
    }

    public String getSource() {
        return source;
    }

    public String getSourceCn() {
        return sourceCn;
    }

    public List<DramaVideosBean> getVideoList() {
        return videoList;
    }

    public int getEpisodeCount() {
        return videoList.size();
    }
}
