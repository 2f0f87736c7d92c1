package com.galvivo.views;

import android.content.Context;

import com.galvivo.module.player.player.MaxVideoPlayerView;

import java.util.Collections;

/**
 * Lists the player cores the page can play with; the built-in core is the one in use.
 */
public class PlayerCoreListDialog extends DialogSelector {

    private MaxVideoPlayerView player;

    public PlayerCoreListDialog(Context context) {
        super(context);
        setItems(Collections.singletonList(new ItemData(0, "系统播放器", true)));
    }

    public void setPlayer(MaxVideoPlayerView player) {
        this.player = player;
    }
}
