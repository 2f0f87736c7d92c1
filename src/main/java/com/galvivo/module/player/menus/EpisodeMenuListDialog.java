/*
 * Menu of the episode titles in the source that holds current. It marks current and posts
 * PlayerEpisodeSelectedEvent with the chosen episode and 2. show fills the fields before showing,
 * because MenuListDialog reads getItems and getSelectedIndex when it builds the dialog.
 */
package com.galvivo.module.player.menus;

import androidx.fragment.app.FragmentManager;

import com.galvivo.event.PlayerEpisodeSelectedEvent;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.VideoSourceData;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Episode menu of the full-screen player: the episodes of the playing source.
 */
public class EpisodeMenuListDialog extends MenuListDialog {
    private List<DramaVideosBean> episodes = new ArrayList<>();
    private DramaVideosBean current;

    public static void show(FragmentManager manager, DramaBean drama, DramaVideosBean current) {
        EpisodeMenuListDialog dialog = new EpisodeMenuListDialog();
        dialog.current = current;
        if (drama != null && drama.getVideoSourceData() != null) {
            // The loop has no break, so the last source holding current wins. When no source holds
            // it, or the drama has no sources, episodes stays empty and the menu shows only its
            // title.
            for (VideoSourceData source : drama.getVideoSourceData()) {
                if (source.getVideoList().contains(current)) {
                    dialog.episodes = source.getVideoList();
                }
            }
        }
        dialog.show(manager, "EpisodeMenuListDialog");
    }

    @Override
    String getTitle() {
        return "选集";
    }

    @Override
    List<String> getItems() {
        List<String> items = new ArrayList<>();
        for (DramaVideosBean video : episodes) {
            items.add(video.getTitle());
        }
        return items;
    }

    @Override
    int getSelectedIndex() {
        // Returns -1 when current is not in the list, so nothing is marked.
        return episodes.indexOf(current);
    }

    @Override
    void onItemSelected(int index) {
        // index comes from the rows built from getItems, so it lies within episodes.
        EventBus.getDefault().post(new PlayerEpisodeSelectedEvent(episodes.get(index), 2));
    }
}
