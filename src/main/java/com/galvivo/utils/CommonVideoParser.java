package com.galvivo.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.galvivo.net.data.DramaVideosBean;

import java.util.List;

/** Small helpers on episode lists and play paths. */
public class CommonVideoParser {

    /** The first episode that has a play path, else the first one, else null. */
    public static DramaVideosBean getFirstVideo(List<DramaVideosBean> videos) {
        if (videos == null || videos.isEmpty()) {
            return null;
        }
        for (DramaVideosBean video : videos) {
            if (video != null && !TextUtils.isEmpty(video.getPath())) {
                return video;
            }
        }
        return videos.get(0);
    }

    /** The source's name of a play path: the URL's host, or "未知" when it has none. */
    public static String getSourceName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "未知";
        }
        String host = Uri.parse(path).getHost();
        return TextUtils.isEmpty(host) ? "未知" : host;
    }
}
