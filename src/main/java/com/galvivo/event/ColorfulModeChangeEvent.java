package com.galvivo.event;

/**
 * A home category page reports whether its header is colourful: a() is the category id, b() the
 * mode.
 */
public class ColorfulModeChangeEvent {
    private final int id;
    private final boolean colorful;

    public ColorfulModeChangeEvent(int id, boolean colorful) {
        this.id = id;
        this.colorful = colorful;
    }

    public int a() {
        return id;
    }

    public boolean b() {
        return colorful;
    }
}
