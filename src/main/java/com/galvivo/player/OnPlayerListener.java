package com.galvivo.player;

/**
 * Told when the player has prepared a video.
 */
public interface OnPlayerListener {
    void onPrepared(String msg);
}
