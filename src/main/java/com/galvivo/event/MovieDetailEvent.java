package com.galvivo.event;

/**
 * Opens (show true) or closes the drama detail drawer.
 */
public class MovieDetailEvent {
    public boolean show;

    public MovieDetailEvent(boolean show) {
        this.show = show;
    }
}
