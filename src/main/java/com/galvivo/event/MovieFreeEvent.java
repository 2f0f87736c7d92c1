package com.galvivo.event;

/**
 * Free-time state of the current drama; type 3 lifts the limit.
 */
public class MovieFreeEvent {
    public int type;

    public MovieFreeEvent(int type) {
        this.type = type;
    }
}
