package com.galvivo.event;

/**
 * A home category page reports whether its header is colourful: the category id and the
 * mode.
 */
public class ColorfulModeChangeEvent {
    private final int id;
    private final boolean colorful;

    public ColorfulModeChangeEvent(int id, boolean colorful) {
        this.id = id;
        this.colorful = colorful;
    }

    public int getId() {
        return id;
    }

    public boolean isColorful() {
        return colorful;
    }
}
