package com.galvivo.danmu.model;

import java.util.ArrayList;

/**
 * Bullet comment config from the server (config "app.config.danmu"): the play sources that share
 * one set of bullet comments.
 */
public class DanmuNetConfig {

    private ArrayList<String> playGroup;

    public ArrayList<String> getPlayGroup() {
        return playGroup;
    }
}
