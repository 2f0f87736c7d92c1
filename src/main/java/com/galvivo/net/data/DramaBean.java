/*
 * Drama record from the detail reply: metadata, a cover, the flat episode list, downloads and the
 * user's favourites. parseVideoSource groups the flat videos list by source into VideoSourceData
 * entries held in a transient field that getVideoSourceData fills lazily; parseVideoTree stamps
 * each episode with this drama's id, regroups, and sorts each group by episode number. After
 * setVideos the held groups still reflect the old list until a parse method runs again.
 */
package com.galvivo.net.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A drama (film or series) with its episodes from every source. */
public class DramaBean implements Serializable {

    private int id;
    private String name;
    private int type;
    private String actor;
    private String brief;
    private boolean season;
    private String keyword;
    private CoverImage coverImage;
    private ArrayList<DramaVideosBean> videos;
    private ArrayList<DramaVideosBean> downloads;
    private List<DramaUserFavoriteBean> userFavorite;
    /**
     * transient, so Gson and Java serialization both skip it; after deserialising it is null and
     * gets rebuilt on the first getVideoSourceData call.
     */
    private transient ArrayList<VideoSourceData> videoSourceData;

    public static class CoverImage implements Serializable {
        private String thumbnailPath;
        private String path;

        public String getThumbnailPath() {
            return thumbnailPath;
        }

        public String getPath() {
            return path;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getActor() {
        return actor;
    }

    public String getBrief() {
        return brief;
    }

    public boolean isSeason() {
        return season;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public CoverImage getCoverImage() {
        return coverImage;
    }

    public ArrayList<DramaVideosBean> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<DramaVideosBean> videos) {
        this.videos = videos;
    }

    public ArrayList<DramaVideosBean> getDownloads() {
        return downloads;
    }

    public List<DramaUserFavoriteBean> getUserFavorite() {
        return userFavorite;
    }

    public ArrayList<VideoSourceData> getVideoSourceData() {
        if (videoSourceData == null) {
            parseVideoSource();
        }
        return videoSourceData;
    }

    /** The number of episodes: those of the first source, as the detail page counts them. */
    public int getEpisodeCount() {
        // The first getVideoSourceData call builds the groups if needed; only the first source's
        // count is used, so a later source with more episodes does not change the result.
        return getVideoSourceData().isEmpty() ? 0 : getVideoSourceData().get(0).getEpisodeCount();
    }

    /** Groups the episodes by source, in first-seen order. */
    public void parseVideoSource() {
        // LinkedHashMap keeps groups in the order their source first appears: episodes from
        // sources a, b, a give groups [a with two episodes, b with one].
        Map<String, VideoSourceData> groups = new LinkedHashMap<>();
        if (videos != null) {
            for (DramaVideosBean video : videos) {
                // A null source shares the empty key with empty-source episodes; the first episode
                // seen for each key supplies the group's display name.
                String key = video.getSource() == null ? "" : video.getSource();
                VideoSourceData data = groups.get(key);
                if (data == null) {
                    data = new VideoSourceData(key, video.getSourceCn());
                    groups.put(key, data);
                }
                data.getVideoList().add(video);
            }
        }
        // Replaces the held list with a new one even when videos is null, which gives an empty
        // list.
        videoSourceData = new ArrayList<>(groups.values());
    }

    /** Sets each episode's drama id and sorts each source's episodes by number. */
    public void parseVideoTree() {
        if (videos != null) {
            for (DramaVideosBean video : videos) {
                // Set before grouping; the groups hold these same DramaVideosBean objects, so the
                // id is visible through them as well.
                video.setDramaId(id);
            }
        }
        parseVideoSource();
        for (VideoSourceData data : videoSourceData) {
            // Only the group lists are sorted; the videos field keeps the server order.
            data.getVideoList().sort((a, b) -> Integer.compare(a.getEpisode(), b.getEpisode()));
        }
    }
}
