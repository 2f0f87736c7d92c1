package com.galvivo.event;

/**
 * Opens (show true) or closes the more-episodes drawer.
 */
public class MoreEpisodeEvent {
    public boolean show;

    public MoreEpisodeEvent(boolean show) {
        this.show = show;
    }
}
