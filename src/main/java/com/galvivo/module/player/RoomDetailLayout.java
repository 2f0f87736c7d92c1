package com.galvivo.module.player;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.module.player.screen.PlayerDetailManager;
import com.galvivo.module.room.detail.RoomDetailChatLayout;
import com.galvivo.player.ScreenType;

/**
 * The room screen: the player (16:9) with its overlay on top, below it the room chat over the
 * synced player page (RoomDetailFragment), which drives the player.
 */
public class RoomDetailLayout extends LinearLayout {
    public MaxVideoPlayerView playerView;
    private final FrameLayout playerContainer;
    private final PlayerExtraView extraView;
    private final FrameLayout contentLayout;
    private RoomDetailFragment fragment;

    public RoomDetailLayout(Context context) {
        this(context, null);
    }

    public RoomDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        playerContainer = new FrameLayout(context);
        int width = getResources().getDisplayMetrics().widthPixels;
        addView(playerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, width * 9 / 16));
        playerView = new MaxVideoPlayerView(context);
        playerContainer.addView(playerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        extraView = new PlayerExtraView(context);
        playerContainer.addView(extraView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        contentLayout = new FrameLayout(context);
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        FrameLayout fragmentContainer = new FrameLayout(context);
        fragmentContainer.setId(View.generateViewId());
        contentLayout.addView(fragmentContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentLayout.addView(new RoomDetailChatLayout(context), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Starts the room page in this layout and hands it the player. The openers of the room screen
     * keep the room id in PlayerDetailManager.pendingRoomId and the password in pendingRoomPwd;
     * they become the room id and password the socket binds with.
     */
    public void setup(FragmentActivity activity, boolean autoPlay) {
        PlayerDetailManager manager = PlayerDetailManager.getInstance();
        manager.roomId = manager.pendingRoomId;
        manager.roomPwd = manager.pendingRoomPwd;
        manager.setChatRoom(null);
        manager.playSource = null;

        fragment = new RoomDetailFragment();
        fragment.setAutoPlay(autoPlay);
        activity.getSupportFragmentManager().beginTransaction()
                .add(contentLayout.getChildAt(0).getId(), fragment)
                .commitNow();
        fragment.setupPlayer(playerView);
        fragment.setExtraView(extraView);
    }

    /**
     * Loads the room's drama; create tells whether the user has just created the room.
     */
    public void loadRoom(int movieId, String cover, String playUrl, boolean create) {
        fragment.loadRoomDetail(movieId, cover);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean handleBackPressed() {
        return fragment != null && fragment.onBackPressed();
    }

    public void onScreenTypeChanged(ScreenType type) {
        if (fragment != null) {
            fragment.onScreenTypeChanged(type);
        }
    }

    /**
     * Full screen: the player takes the whole screen.
     */
    public void onEnterFullScreen() {
        contentLayout.setVisibility(GONE);
        playerContainer.getLayoutParams().height = LayoutParams.MATCH_PARENT;
        playerContainer.requestLayout();
    }

    public void onExitFullScreen() {
        contentLayout.setVisibility(VISIBLE);
        playerContainer.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
        playerContainer.requestLayout();
    }

    public void onDestroy() {
        fragment = null;
    }
}
