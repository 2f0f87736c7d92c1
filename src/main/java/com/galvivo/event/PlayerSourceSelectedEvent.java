package com.galvivo.event;

/**
 * A play source chosen by index. Types 1, 3 and 4 also move the source list and the
 * more-episodes card; the one-argument form uses type 2.
 */
public class PlayerSourceSelectedEvent {
    public int source;
    private final int type;

    public PlayerSourceSelectedEvent(int source) {
        this(source, 2);
    }

    public PlayerSourceSelectedEvent(int source, int type) {
        this.source = source;
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
