package com.elneren.lib.skin.loader.entity;

import android.graphics.Color;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A parsed skin.json: values keyed by the app resource entry name they replace. *_color values
 * are colors ("#RRGGBB" or "#AARRGGBB"), *_img values are image paths relative to the unpacked
 * skin directory, other values are plain text (e.g. *_hue_mode "light" or "dark").
 */
public class MaxSkin {

    private String skinName;

    private String skinPath;

    private final Map<String, String> values = new LinkedHashMap<>();

    public String getSkinName() {
        return skinName;
    }

    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    public String getSkinPath() {
        return skinPath;
    }

    public void setSkinPath(String skinPath) {
        this.skinPath = skinPath;
    }

    public void putValue(String name, String value) {
        values.put(name, value);
    }

    public String getValue(String name) {
        return values.get(name);
    }

    /** The color for the entry name, or null when the skin has none. */
    public Integer getColor(String name) {
        String value = values.get(name);
        return value == null ? null : Color.parseColor(value);
    }

    @Override
    public String toString() {
        return "MaxSkin{skinName=" + skinName + ", skinPath=" + skinPath + ", values=" + values + "}";
    }
}
