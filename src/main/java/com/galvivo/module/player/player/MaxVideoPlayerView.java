package com.galvivo.module.player.player;

import android.content.Context;
import android.util.AttributeSet;

import com.galvivo.module.player.entity.ParseVideoBean;
import com.galvivo.module.player.setting.PlayerSettingManager;
import com.galvivo.player.BaseVideoPlayerView;

/**
 * The player of the drama and room pages: adds the free watching time, the start and error
 * states.
 */
public class MaxVideoPlayerView extends BaseVideoPlayerView {
    /** Seconds that may be watched before onFreeTimeOver; -1 for no limit. */
    private long freeTime = -1;
    private boolean freeTimeOver;

    public MaxVideoPlayerView(Context context) {
        super(context);
    }

    public MaxVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Opens the video with the play core chosen for it (PlayerSettingManager). */
    @Override
    public void setVideo(ParseVideoBean bean, String url) {
        applyPlayCore();
        super.setVideo(bean, url);
    }

    public void applyPlayCore() {
        setPlayCore(PlayerSettingManager.getInstance().getPlayCore());
    }

    public void setFreeTime(long freeTime) {
        this.freeTime = freeTime;
        freeTimeOver = false;
    }

    @Override
    protected void onTick() {
        super.onTick();
        if (freeTime >= 0 && !freeTimeOver && player.getCurrentPosition() >= freeTime) {
            freeTimeOver = true;
            if (controllerListener != null) {
                controllerListener.onFreeTimeOver(1);
            }
        }
    }

    /**
     * The video started: the cover, spinner and error panel go away.
     */
    public void onPlayStarted() {
        controller.setLoadingVisibility(false);
        controller.setPlayerCoverVisibility(false);
        controller.setTipsVisibility(false, 0);
    }

    public void showLoadError() {
        controller.setLoadingVisibility(false);
        controller.setTipsVisibility(true, 0);
    }
}
