package com.galvivo.module.player;

import com.galvivo.base.BaseFragment;
import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.OnPlayerListener;
import com.galvivo.player.ScreenType;

/**
 * A page that drives a player view given by its host layout: the host hands it the player and
 * the overlay, passes back presses and screen changes, and tells it what to load.
 */
public abstract class BasePlayerFragment extends BaseFragment implements OnPlayerListener, BaseVideoPlayerView.OnPlayerStatusListener {

    @Override
    protected void initView() {
        initViews();
    }

    protected abstract void initViews();

    /**
     * @return true when the page used the press
     */
    public abstract boolean onBackPressed();

    public abstract BaseVideoPlayerView getPlayerView();

    public abstract void setupPlayer(MaxVideoPlayerView playerView);

    public abstract void setExtraView(PlayerExtraView extraView);

    public abstract void onScreenTypeChanged(ScreenType screenType);

    public abstract void loadRoomDetail(int movieId, String coverImg);

    public abstract void bindRoomVideo(int movieId, String playSource, int videoNum, long progress);

    public abstract void reloadAfterDelay();

    public abstract void hideDrawers();

    public abstract DramaVideosBean getCurrentVideo();

    public abstract void setAutoPlay(boolean autoPlay);

    public abstract void setSeekPosition(int seekPosition);

    @Override
    public void onPrepared(String msg) {
    }

    public boolean isViewDestroyed() {
        return getView() == null;
    }
}
