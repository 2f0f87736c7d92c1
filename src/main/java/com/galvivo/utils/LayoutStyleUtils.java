package com.galvivo.utils;

/**
 * Picks the layout of a card; the app ships one style, so the layout given is the one used.
 */
public class LayoutStyleUtils {

    public static int getStyledLayout(int layoutId) {
        return layoutId;
    }
}
