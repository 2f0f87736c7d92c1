package com.galvivo.views;

import android.content.Context;

import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the play source of a drama: one row per source (in the order its videos name them), the
 * current video's source marked.
 */
public class DialogSourceSelector extends DialogSelector {

    public DialogSourceSelector(Context context) {
        super(context);
    }

    public void setData(DramaBean drama, DramaVideosBean current) {
        List<String> sources = new ArrayList<>();
        if (drama != null && drama.getVideos() != null) {
            for (DramaVideosBean video : drama.getVideos()) {
                String source = video.getSourceCn();
                if (source != null && !sources.contains(source)) {
                    sources.add(source);
                }
            }
        }
        String currentSource = current == null ? null : current.getSourceCn();
        List<ItemData> items = new ArrayList<>();
        for (int i = 0; i < sources.size(); i++) {
            items.add(new ItemData(i, sources.get(i), sources.get(i).equals(currentSource)));
        }
        setItems(items);
    }
}
