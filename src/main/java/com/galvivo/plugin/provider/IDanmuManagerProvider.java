package com.galvivo.plugin.provider;

import com.galvivo.plugin.danmu.DanmuConfig;

/**
 * Bullet comments of the episode playing: its config and sending.
 */
public interface IDanmuManagerProvider {

    DanmuConfig getConfig();

    /**
     * Sends a bullet comment shown at time (playback position) in color ("#rrggbb").
     */
    void send(String text, long time, String color);
}
