package com.galvivo.player.float_video;

import com.galvivo.player.BaseVideoPlayerView;

/**
 * Holds the player shown in a floating window, if any; release stops it.
 */
public class FloatPlayerHandler {
    private static FloatPlayerHandler instance;
    private BaseVideoPlayerView floatPlayer;

    public static synchronized FloatPlayerHandler getInstance() {
        if (instance == null) {
            instance = new FloatPlayerHandler();
        }
        return instance;
    }

    public void release() {
        if (floatPlayer != null) {
            floatPlayer.destroy();
            floatPlayer = null;
        }
    }
}
