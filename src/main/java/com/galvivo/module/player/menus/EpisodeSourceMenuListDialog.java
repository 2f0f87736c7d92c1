/*
 * Menu of a drama's sources by name. It marks the first source whose episodes hold current and
 * posts PlayerSourceSelectedEvent with the chosen index and 3. show sets the fields before
 * showing, because the list and the mark are read when the dialog is built.
 */
package com.galvivo.module.player.menus;

import androidx.fragment.app.FragmentManager;

import com.galvivo.event.PlayerSourceSelectedEvent;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.net.data.VideoSourceData;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Play source menu of the full-screen player.
 */
public class EpisodeSourceMenuListDialog extends MenuListDialog {
    private List<VideoSourceData> sources = new ArrayList<>();
    private DramaVideosBean current;

    public static void show(FragmentManager manager, DramaBean drama, DramaVideosBean current) {
        EpisodeSourceMenuListDialog dialog = new EpisodeSourceMenuListDialog();
        dialog.current = current;
        if (drama != null && drama.getVideoSourceData() != null) {
            // The drama's own list is held; without sources the menu shows only its title.
            dialog.sources = drama.getVideoSourceData();
        }
        dialog.show(manager, "EpisodeSourceMenuListDialog");
    }

    @Override
    String getTitle() {
        return "播放源";
    }

    @Override
    List<String> getItems() {
        List<String> items = new ArrayList<>();
        for (VideoSourceData source : sources) {
            items.add(source.getSourceCn());
        }
        return items;
    }

    @Override
    int getSelectedIndex() {
        for (int i = 0; i < sources.size(); i++) {
            if (sources.get(i).getVideoList().contains(current)) return i;
        }
        // No source holds current, e.g. when current is null, so nothing is marked.
        return -1;
    }

    @Override
    void onItemSelected(int index) {
        // Only the index is posted; subscribers choose which episode of that source to play.
        EventBus.getDefault().post(new PlayerSourceSelectedEvent(index, 3));
    }
}
