package com.galvivo.module.player.player;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.player.views.PlayerControllerImpl;
import com.galvivo.utils.VideoInfoUtil;

/**
 * Controller of the full-screen landscape player: the episode name on top and, for the room's
 * creator, a column of menu buttons on the right.
 */
public class PlayerControllerLayoutForLandscape extends PlayerControllerImpl {

    public PlayerControllerLayoutForLandscape(Context context) {
        super(context);
        orientation = 0;
    }

    public void initLandscapeControls() {
        PlayerControllerLayoutForPortrait.addMenuRow(this, Gravity.CENTER_VERTICAL | Gravity.END, LinearLayout.VERTICAL);
    }

    public void setMovieInfo(DramaBean drama, DramaVideosBean video) {
        setVideoName(VideoInfoUtil.getVideoName(drama, video));
    }
}
