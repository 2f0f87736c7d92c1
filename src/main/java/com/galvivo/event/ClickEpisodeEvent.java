package com.galvivo.event;

/**
 * Both fields are stored as given, and either may be null.
 */
public class ClickEpisodeEvent {
    public String episodeId;
    public String episodeTitle;

    public ClickEpisodeEvent(String episodeId,String episodeTitle){
        this.episodeId = episodeId;
        this.episodeTitle = episodeTitle;
    }
}
