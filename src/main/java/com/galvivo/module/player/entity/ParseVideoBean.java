package com.galvivo.module.player.entity;

import com.galvivo.net.data.DramaVideosBean;

import java.util.Map;

/**
 * Answer of the play-address parse: the address to play (playUrl, possibly redirected), the
 * download address (url), request headers for the player, and the episode it belongs to.
 */
public class ParseVideoBean {
    public boolean isSuccess;
    public boolean isNeedRedirect;
    public String playUrl;
    public String message;
    public String url;
    public String extra;
    public Map<String, String> headers;
    public DramaVideosBean dramaVideo;

    public boolean isSuccess() {
        return isSuccess;
    }

    public boolean isNeedRedirect() {
        return isNeedRedirect;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    /**
     * The address the parse gave for playing.
     */
    public String getParsedUrl() {
        return playUrl;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
