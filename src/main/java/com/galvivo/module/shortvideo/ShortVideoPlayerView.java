package com.galvivo.module.shortvideo;

import android.content.Context;

import com.galvivo.player.BaseVideoPlayerView;

/**
 * The one player view of the short-video feed; the feed moves it from card to card and gives it
 * its own controller.
 */
public class ShortVideoPlayerView extends BaseVideoPlayerView {
    public ShortVideoPlayerView(Context context) {
        super(context);
    }
}
