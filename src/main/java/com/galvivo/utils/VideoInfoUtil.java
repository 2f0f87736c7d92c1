package com.galvivo.utils;

import android.text.TextUtils;

import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;

public class VideoInfoUtil {

    /**
     * The drama's name, followed by the episode title for a drama with seasons or episodes.
     */
    public static String getVideoName(DramaBean drama, DramaVideosBean video) {
        String name = drama == null ? "" : drama.getName();
        if (video != null && !TextUtils.isEmpty(video.getTitle()) && (drama == null || drama.isSeason())) {
            return TextUtils.isEmpty(name) ? video.getTitle() : name + " " + video.getTitle();
        }
        return name;
    }
}
