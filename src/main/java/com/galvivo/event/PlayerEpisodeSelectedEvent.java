package com.galvivo.event;

import com.galvivo.net.data.DramaVideosBean;

/**
 * An episode chosen somewhere on the player page. type tells where from: 0 from a list that marks
 * the selection itself; 1 to 4 also make the episode list select and scroll to it. The one-argument
 * form uses type 1.
 */
public class PlayerEpisodeSelectedEvent {
    public DramaVideosBean video;
    private final int type;

    public PlayerEpisodeSelectedEvent(DramaVideosBean video) {
        this(video, 1);
    }

    public PlayerEpisodeSelectedEvent(DramaVideosBean video, int type) {
        this.video = video;
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
