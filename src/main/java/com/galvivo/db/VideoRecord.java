/*
 * Holds one row of playback history as a DBFlow model: which drama and episode were played, the
 * play source, cover and brief, and where playback stopped (currTime against duration) with the
 * time of the last update. Plain setters fill the columns. assignVideoId can also derive the
 * source from the id, and getPlayInfo turns the stored position into a percentage. dramaJson
 * travels with the object but is not a column, so a record loaded from the table has it null until
 * it is set again.
 */
package com.galvivo.db;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * One watch-history row: the drama, the episode last played and the position in it. videoId is
 * "source|episode url". dramaJson is not stored in the table; VideoRecordService fills it from
 * MMKV.
 */
@Table
public class VideoRecord extends BaseModel {

    /**
     * Zero on a new object. DBFlow assigns it on insert, and with no setter here, later saves of
     * the same object update that row.
     */
    @PrimaryKey(autoincrement = true)
    long id;
    @Column
    int dramaId;
    @Column
    String videoId;
    @Column
    String source;
    @Column
    String videoUrl;
    @Column
    String videoName;
    @Column
    int videoType;
    @Column
    int videoSession;
    @Column
    int videoPart;
    @Column
    String videoCover;
    @Column
    String brief;
    @Column
    int currTime;
    @Column
    int duration;
    /**
     * Set only by callers; nothing in this class touches it when other fields change.
     */
    @Column
    Date updateTime;

    private String dramaJson;

    public long getId() {
        return id;
    }

    public int getDramaId() {
        return dramaId;
    }

    public void setDramaId(int dramaId) {
        this.dramaId = dramaId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * Sets videoId; with withSource the source is taken from its part before '|'.
     */
    public void assignVideoId(String videoId, boolean withSource) {
        this.videoId = videoId;
        if (withSource && videoId != null && videoId.indexOf('|') >= 0) {
            this.source = videoId.substring(0, videoId.indexOf('|'));
        }
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getVideoSession() {
        return videoSession;
    }

    public void setVideoSession(int videoSession) {
        this.videoSession = videoSession;
    }

    public int getVideoPart() {
        return videoPart;
    }

    public void setVideoPart(int videoPart) {
        this.videoPart = videoPart;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public int getCurrTime() {
        return currTime;
    }

    public void setCurrTime(int currTime) {
        this.currTime = currTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getDramaJson() {
        return dramaJson;
    }

    public void setDramaJson(String dramaJson) {
        this.dramaJson = dramaJson;
    }

    /**
     * Watched share of the episode in percent (0 to 100), 0 while the duration is unknown.
     */
    public int getPlayInfo() {
        // Guards the division below, since a long division by zero would throw
        // ArithmeticException.
        if (duration <= 0) {
            return 0;
        }
        // The 100L makes the product long, so large positions cannot overflow int. For example,
        // currTime 90 and duration 3600 give 9000 / 3600 = 2, and a currTime beyond duration is
        // capped at 100.
        return (int) Math.min(100, Math.max(0, currTime * 100L / duration));
    }

    @Override
    public String toString() {
        // Leaves out source, videoUrl, cover, brief, duration and dramaJson.
        return "VideoRecord{dramaId=" + dramaId + ", videoId='" + videoId + "', videoName='" + videoName
                + "', videoPart=" + videoPart + ", currTime=" + currTime + ", updateTime=" + updateTime + '}';
    }
}
