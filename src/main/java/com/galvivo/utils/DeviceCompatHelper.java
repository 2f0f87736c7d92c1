package com.galvivo.utils;

import android.content.res.Configuration;

/**
 * Layout choices that depend on the device's screen.
 */
public class DeviceCompatHelper {

    private static volatile DeviceCompatHelper instance;

    public static DeviceCompatHelper getInstance() {
        if (instance == null) {
            synchronized (DeviceCompatHelper.class) {
                if (instance == null) {
                    instance = new DeviceCompatHelper();
                }
            }
        }
        return instance;
    }

    private Configuration config() {
        return GlobalApp.getContext().getResources().getConfiguration();
    }

    /**
     * A tablet: the smallest screen side is at least 600dp.
     */
    public boolean isPad() {
        return config().smallestScreenWidthDp >= 600;
    }

    /**
     * A narrow screen (under 360dp wide), where texts are laid out in a shorter form.
     */
    public boolean isCompatMode() {
        return config().screenWidthDp < 360;
    }

    /**
     * Columns of a poster grid.
     */
    public int getGridColumns() {
        return isPad() ? 5 : 3;
    }

    /**
     * The given phone column count, doubled on a tablet.
     */
    public int getSpanCount(int phoneColumns) {
        return isPad() ? phoneColumns * 2 : phoneColumns;
    }
}
