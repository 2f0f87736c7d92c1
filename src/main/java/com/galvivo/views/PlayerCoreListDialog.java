package com.galvivo.views;

import android.content.Context;

import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.module.player.setting.PlayerSettingManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the player cores (1 and 2, see BaseVideoPlayerView.setPlayCore), the video's own marked;
 * a choice is kept for the video and the player takes it at once.
 */
public class PlayerCoreListDialog extends DialogSelector {

    private static final String[] CORES = {"系统播放器", "兼容播放器"};

    private MaxVideoPlayerView player;

    public PlayerCoreListDialog(Context context) {
        super(context);
        int current = PlayerSettingManager.getInstance().getPlayCore();
        List<ItemData> items = new ArrayList<>();
        for (int i = 0; i < CORES.length; i++) {
            items.add(new ItemData(i + 1, CORES[i], current == i + 1));
        }
        setItems(items);
        setOnItemClickListener(data -> {
            PlayerSettingManager.getInstance().setPlayCore(data.position, true);
            if (player != null) {
                player.applyPlayCore();
            }
        });
    }

    public void setPlayer(MaxVideoPlayerView player) {
        this.player = player;
    }
}
