/*
 * Holds two strings, videoNum and playSource, in public fields that are set together at
 * construction.
 */
package com.galvivo.event;

public class ClickEpisodeEvent {
    public String videoNum;
    public String playSource;

    public ClickEpisodeEvent(String videoNum,String playSource){
        this.videoNum = videoNum;
        this.playSource = playSource;
    }
}
