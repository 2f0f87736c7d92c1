/*
 * Keeps one process-wide controller that moves the room detail screen between small portrait,
 * full-screen portrait and full-screen landscape. init must run first: it hands over the activity
 * and layout and resets the state to small portrait. release drops those references, after which
 * applyScreenType returns without effect. A switch goes through applyScreenType, which sets the
 * orientation, shows or hides the system bars, adjusts the window's fullscreen flag, cutout mode
 * and player height, and finally notifies the layout.
 */
package com.galvivo.module.room.mgr;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.galvivo.module.player.RoomDetailLayout;
import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.module.room.detail.RoomDetailActvity;
import com.galvivo.player.ScreenType;
import com.galvivo.utils.ViewUtils;

public class RoomDetailUIManager {
    private static RoomDetailUIManager instance;
    private RoomDetailLayout layout;
    //视频 播放器 容器
    private MaxVideoPlayerView videoPlayerView;
    //当前 屏幕 显示类型
    private ScreenType screenType;

    private Activity activity;


    private RoomDetailUIManager() {

    }

    /**
     * The lock guards creation, so two threads calling at once still share one instance.
     */
    public static RoomDetailUIManager getInstance() {
        synchronized (RoomDetailUIManager.class) {
            if (instance == null) {
                instance = new RoomDetailUIManager();
            }
        }

        return instance;
    }

    private Window getActivityWindow() {
        if (this.activity == null) {
            return null;
        }
        return activity.getWindow();

    }

    /**
     * The activity check also covers the released state, since release clears the activity
     * together with the layout and player view. Orientation defaults to portrait, and only the
     * landscape full-screen type changes it. A type that matches none of the three branches leaves
     * immersive mode alone but still requests portrait.
     */
    public void applyScreenType(ScreenType type) {
        if (activity == null) {
            return;
        }
        this.screenType = type;
        int requestOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (type == ScreenType.FULL_SCREEN_PORTRAIT) {
            //切换为全屏 竖屏
            enterImmersiveMode();
        } else if (type == ScreenType.FULL_SCREEN_LANDSCAPE) {
            //切换为全屏 横屏
            requestOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            enterImmersiveMode();
        } else if (type == ScreenType.MIN_SCREEN_PORTRAIT) {
            exitImmersiveMode();

        }
        this.activity.setRequestedOrientation(requestOrientation);
        applyWindowFlags(videoPlayerView, type);
        layout.onScreenTypeChanged(type);
    }

    /**
     * Any exception, such as a null window before init, is swallowed, and the layout's full-screen
     * callback is then skipped.
     */
    public void enterImmersiveMode() {
        //进入全屏 并 隐藏系统栏
        try {
            ViewUtils.hideSystemBars(getActivityWindow().getDecorView());
            layout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

            layout.onEnterFullScreen();

        } catch (Exception e) {
            // ignored
        }


    }

    public void exitImmersiveMode() {
        try {
            ViewUtils.showSystemBars(getActivityWindow().getDecorView());
            layout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

            layout.onExitFullScreen();

        } catch (Exception e) {
            // ignored
        }


    }

    public ScreenType getScreenType() {
        return screenType;
    }

    public void init(RoomDetailActvity activity, RoomDetailLayout layout) {
        this.activity = activity;
        this.layout = layout;
        this.videoPlayerView = layout.playerView;
        this.screenType = ScreenType.MIN_SCREEN_PORTRAIT;

    }

    public void release() {
        activity = null;
        this.videoPlayerView = null;
        this.layout = null;

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * Full-screen types stretch the video view to match its parent and, on Android P and later,
     * let the window lay out into the short-edge cutout. Small portrait clears the fullscreen flag
     * and restores the default cutout mode. The attributes object is edited in place and takes
     * effect only through the setAttributes call at the end.
     */
    public void applyWindowFlags(View videoView, ScreenType type) {
        final ViewGroup.LayoutParams params = videoView.getLayoutParams();
        final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        if (type == ScreenType.FULL_SCREEN_LANDSCAPE
                || type == ScreenType.FULL_SCREEN_PORTRAIT) {
            //全屏
            this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //视频全屏情况下，显示在刘海区
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoView.setLayoutParams(params);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        } else if (type == ScreenType.MIN_SCREEN_PORTRAIT) {

            this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            }
        }

        this.activity.getWindow().setAttributes(attrs);

    }
}
