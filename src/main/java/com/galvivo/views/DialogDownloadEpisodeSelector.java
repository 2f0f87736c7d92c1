package com.galvivo.views;

import android.content.Context;

import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.DownloadPlayerCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks an episode of the drama to download; the current episode is marked.
 */
public class DialogDownloadEpisodeSelector {

    public static void show(final Context context, final DramaBean drama, DramaVideosBean current) {
        if (drama == null || drama.getVideos() == null || drama.getVideos().isEmpty()) {
            return;
        }
        final List<DramaVideosBean> videos = drama.getVideos();
        List<DialogSelector.ItemData> items = new ArrayList<>();
        for (int i = 0; i < videos.size(); i++) {
            DramaVideosBean video = videos.get(i);
            String title = video.getTitleOld() == null ? "第" + (i + 1) + "集" : video.getTitleOld();
            items.add(new DialogSelector.ItemData(i, title, video == current));
        }
        DialogSelector selector = new DialogSelector(context);
        selector.setItems(items);
        selector.setOnItemClickListener(data -> {
            DramaVideosBean video = videos.get(data.position);
            DownloadPlayerCenter.download(context, drama, video, video.getPath());
        });
        selector.show();
    }
}
