/*
 * DBFlow table model for a followed drama. It stores the drama's id, name, cover and type, plus
 * where viewing stopped: episode, position and video URL. Callers fill it through the setters, and
 * each row's own id comes from the database.
 */
package com.galvivo.db;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * A followed drama: videoId is the drama id; episode and position are where it was last watched.
 */
@Table
public class VideoFollow extends BaseModel {

    /**
     * The primary key is this generated id, not videoId, so the schema alone allows more than one
     * row for the same drama.
     */
    @PrimaryKey(autoincrement = true)
    long id;
    /**
     * The drama's id, as opposed to this row's own id.
     */
    @Column
    int videoId;
    @Column
    String name;
    @Column
    String coverUrl;
    @Column
    int type;
    /**
     * The episode where viewing stopped; position holds the place inside it.
     */
    @Column
    int episode;
    @Column
    long position;
    @Column
    String videoUrl;
    @Column
    String remark;
    /**
     * When the row was last changed, as set by the caller.
     */
    @Column
    Date updateTime;

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getEpisode() {
        return episode;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
