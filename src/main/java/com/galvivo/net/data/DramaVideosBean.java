package com.galvivo.net.data;

import java.io.Serializable;

/** One episode from one source: path is the source's play path, parsed into a URL by the server. */
public class DramaVideosBean implements Serializable {

    private int id;
    private int dramaId;
    private int episode;
    private int season;
    private String title;
    private String titleOld;
    private String source;
    private String sourceCn;
    private String path;
    private int curTime;
    private boolean hasDownload;

    public int getId() {
        return id;
    }

    public int getDramaId() {
        return dramaId;
    }

    public void setDramaId(int dramaId) {
        this.dramaId = dramaId;
    }

    public int getEpisode() {
        return episode;
    }

    public int getSeason() {
        return season;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleOld() {
        return titleOld;
    }

    public String getSource() {
        return source;
    }

    public String getSourceCn() {
        return sourceCn;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCurTime() {
        return curTime;
    }

    public void setCurTime(int curTime) {
        this.curTime = curTime;
    }

    public boolean isHasDownload() {
        return hasDownload;
    }

    public void setHasDownload(boolean hasDownload) {
        this.hasDownload = hasDownload;
    }

    /** Marks the row of the source menu that is playing; kept on the client only. */
    private transient boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** One episode of one source is the same video whichever load of the drama it came from (RoomDetailFragment.playNextEpisode compares them). */
    @Override
    public boolean equals(Object o) {
        return o instanceof DramaVideosBean && java.util.Objects.equals(path, ((DramaVideosBean) o).path)
                && java.util.Objects.equals(source, ((DramaVideosBean) o).source);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(path, source);
    }
}
