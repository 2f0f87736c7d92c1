package com.galvivo.plugin.danmu;

import com.galvivo.utils.global.MMKVTools;

import java.util.ArrayList;

/**
 * Bullet comment settings. textSize (dp) and speed are the display settings shared by every item;
 * the other fields name the episode playing. apply() keeps the display settings.
 */
public class DanmuConfig {

    public static int textSize = MMKVTools.getInstance().getInt("danmu_text_size", 16);
    public static int speed = MMKVTools.getInstance().getInt("danmu_speed", 1);

    public int dramaId;
    public String title;
    public String dramaName;
    public int episode;
    public ArrayList<String> playPaths;

    public void apply() {
        MMKVTools.getInstance().putInt("danmu_text_size", textSize);
        MMKVTools.getInstance().putInt("danmu_speed", speed);
    }
}
