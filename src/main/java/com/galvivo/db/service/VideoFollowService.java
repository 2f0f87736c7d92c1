package com.galvivo.db.service;

import com.galvivo.db.VideoFollow;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;
import java.util.List;

/**
 * Followed dramas, one row per drama id.
 */
public class VideoFollowService {

    private static final Property<Integer> VIDEO_ID = new Property<>(VideoFollow.class, "videoId");

    /**
     * The follow of the drama, or null when it is not followed.
     */
    public static VideoFollow getFollow(int dramaId) {
        return SQLite.select().from(VideoFollow.class).where(VIDEO_ID.eq(dramaId)).querySingle();
    }

    /**
     * Brings a followed drama up to date with the episode at playUrl and the given position. Does
     * nothing when the drama is not followed.
     */
    public static void updateFollow(DramaBean drama, String playUrl, float seekPosition, float seekMax) {
        VideoFollow follow = getFollow(drama.getId());
        if (follow == null) {
            return;
        }
        describe(follow, drama);
        List<DramaVideosBean> videos = drama.getVideos();
        if (videos != null) {
            for (DramaVideosBean video : videos) {
                if (playUrl.equals(video.getPath())) {
                    follow.setEpisode(video.getEpisode());
                    break;
                }
            }
        }
        follow.setVideoUrl(playUrl);
        follow.setPosition((long) seekPosition);
        follow.setUpdateTime(new Date());
        follow.save();
    }

    /**
     * A favourite of a drama is its follow: the row is added (named after the cached detail) or removed.
     */
    public static void setFollowed(int dramaId, boolean followed) {
        VideoFollow follow = getFollow(dramaId);
        if (!followed) {
            if (follow != null) {
                follow.delete();
            }
            return;
        }
        if (follow == null) {
            follow = new VideoFollow();
            follow.setVideoId(dramaId);
        }
        DramaBean drama = com.galvivo.module.player.screen.PlayerDetailManager.getInstance().getDrama(dramaId);
        if (drama != null) {
            describe(follow, drama);
        }
        follow.setUpdateTime(new Date());
        follow.save();
    }

    /** The drama's name, type and cover on its follow. */
    private static void describe(VideoFollow follow, DramaBean drama) {
        follow.setName(drama.getName());
        follow.setType(drama.getType());
        if (drama.getCoverImage() != null) {
            follow.setCoverUrl(drama.getCoverImage().getThumbnailPath());
        }
    }
}
