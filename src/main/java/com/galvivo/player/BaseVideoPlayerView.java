/*
 * Hosts one CoreVideoPlayer inside a frame that stacks a SurfaceView, a TextureView, a casting
 * cover and a controller, and drives it through open, prepare, start, pause and stop. open clears
 * the per-video flags and prepares asynchronously; the MediaPlayer callbacks set in the
 * constructor lead to onPrepared, onError or completion. onPrepared applies any seek asked for
 * early and starts playback only while wantPlay still holds. While playing, a main-thread ticker
 * pushes progress to the controller every TICK milliseconds. Status numbers go to the status
 * listener, and 4 and 5 also reach the controller listener as a playing flag.
 */
package com.galvivo.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvivo.module.player.entity.ParseVideoBean;
import com.galvivo.player.views.PlayerControllerImpl;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.ICastProvider;
import com.galvivo.views.widgets.CommonToast;

import java.util.Map;

/**
 * A video surface driven by CoreVideoPlayer (android.media.MediaPlayer) with a controller on top.
 * Positions are in seconds. Status values told to the status listener: -1 error, 1 preparing,
 * 2 prepared, 3 started, 4 playing, 5 paused, 6 completed.
 */
public class BaseVideoPlayerView extends FrameLayout implements SurfaceHolder.Callback {

    public interface OnPlayerStatusListener {
        void onPlayerStatusChanged(int status, Object extra);
    }

    /**
     * The playing position and speed as the pages see them, and the way back from full screen.
     */
    public class PlayerAdapter {
        public int getCurrentPlayPosition() {
            // Whole seconds, since CoreVideoPlayer divides milliseconds by 1000; 0 while the video
            // is not prepared.
            return (int) player.getCurrentPosition();
        }

        public int getCurrentPlayDuration() {
            return (int) player.getDuration();
        }

        public void setSpeed(float speed) {
            // CoreVideoPlayer keeps the speed and applies it once prepared, so it may be set
            // before a video opens.
            player.setSpeed(speed);
        }

        /**
         * Back to the small portrait player; the activity, when given, returns to portrait.
         */
        public void exitFullScreen(Activity activity) {
            // 1 is the controller's small portrait mode.
            controller.setOrientation(1);
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Milliseconds between progress updates while playing.
     */
    private static final long TICK = 500;

    public PlayerControllerImpl controller;
    private final SurfaceView surfaceView;
    private final TextureView textureView;
    private SurfaceHolder surfaceHolder;
    private Surface textureSurface;
    /**
     * Read again by the surface callbacks, so a new or lost surface is bound to the core in use.
     */
    private int playCore = 1;
    protected final CoreVideoPlayer player = new CoreVideoPlayer();
    protected final PlayerControllerImpl normalController;
    private PlayerControllerImpl customController;
    private final PlayerAdapter playerAdapter = new PlayerAdapter();
    private final TextView dlnaView;
    protected String currentUrl;
    private Map<String, String> headers;
    /**
     * True while playback is wanted; onPrepared starts the player only while this holds, so a
     * pause during preparation keeps the video paused once it is ready.
     */
    private boolean wantPlay;
    /**
     * Set on the first start after each open, so status 3 is sent once per video while 4 follows
     * every start.
     */
    private boolean started;
    /**
     * Seconds to seek to once prepared; -1 means none.
     */
    private int pendingSeek = -1;
    protected OnPlayerListener playerListener;
    private OnPlayerStatusListener statusListener;
    protected PlayerControllerImpl.OnControllerListener controllerListener;
    /**
     * Main looper, so the ticker and its controller updates run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            onTick();
            // Reposts itself; each path that stops playback removes it, and startPlayer removes it
            // before posting so only one chain runs.
            handler.postDelayed(this, TICK);
        }
    };

    public BaseVideoPlayerView(Context context) {
        this(context, null);
    }

    public BaseVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        // Children are stacked in the order added: surface, texture, casting cover, then the
        // controller, which is drawn on top.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        textureView = new TextureView(context);
        textureView.setVisibility(GONE);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                textureSurface = new Surface(texture);
                // Binds the new surface when core 2 is in use; with core 1 it only binds the
                // SurfaceHolder again.
                setPlayCore(playCore);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                textureSurface.release();
                textureSurface = null;
                // textureSurface is already null here, so with core 2 the player is given a null
                // surface.
                setPlayCore(playCore);
                // True tells TextureView the SurfaceTexture may be released now.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        dlnaView = new TextView(context);
        dlnaView.setText("投屏中");
        dlnaView.setTextColor(Color.WHITE);
        dlnaView.setGravity(Gravity.CENTER);
        dlnaView.setBackgroundColor(Color.BLACK);
        dlnaView.setVisibility(GONE);
        addView(dlnaView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        normalController = new PlayerControllerImpl(context);
        // controllerListener is still null here, so the listener reaches this controller later
        // through setOnControllerListener.
        showController(normalController);

        MediaPlayer mp = player.mediaPlayer;
        mp.setOnPreparedListener(m -> onPrepared());
        mp.setOnCompletionListener(m -> {
            // Completion stops progress updates and reports status 6; refresh shows the play label
            // since the player no longer plays.
            handler.removeCallbacks(ticker);
            notifyStatus(6, null);
            controller.refresh();
        });
        mp.setOnErrorListener((m, what, extra) -> {
            onError(what);
            // True marks the error as handled, so MediaPlayer does not also call the completion
            // listener.
            return true;
        });
    }

    private void showController(PlayerControllerImpl c) {
        // Showing the current controller again does nothing, so it is not removed and re-added.
        if (controller == c) return;
        if (controller != null) {
            removeView(controller);
        }
        controller = c;
        addView(c, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The new controller gets the stored listener, so a listener set earlier carries over on
        // each switch.
        c.attach(this, controllerListener);
    }

    /**
     * Shows the given controller in place of the current one; setupController(4) brings it back.
     */
    public void setCustomController(PlayerControllerImpl customController) {
        this.customController = customController;
        showController(customController);
    }

    /**
     * 4 shows the custom controller, other modes the normal one.
     */
    public void setupController(int mode) {
        // Without a custom controller, mode 4 falls back to the normal one.
        showController(mode == 4 && customController != null ? customController : normalController);
    }

    public PlayerControllerImpl getController() {
        return controller;
    }

    public PlayerControllerImpl getNormalController() {
        return normalController;
    }

    /**
     * The play core: 1 the system player drawing on a SurfaceView, 2 the same player drawing on a
     * TextureView (for devices whose surface overlay stays black).
     */
    public void setPlayCore(int core) {
        playCore = core;
        // Any value other than 2 behaves as core 1.
        surfaceView.setVisibility(core == 2 ? GONE : VISIBLE);
        textureView.setVisibility(core == 2 ? VISIBLE : GONE);
        if (core == 2) {
            // textureSurface is null until the texture is available; the texture callback calls
            // this again then.
            player.setSurface(textureSurface);
        } else {
            // surfaceHolder is null until surfaceCreated, which calls this again.
            player.setDisplay(surfaceHolder);
        }
    }

    public int getPlayCore() {
        return playCore;
    }

    public CoreVideoPlayer getPlayer() {
        return player;
    }

    public PlayerAdapter getPlayerAdapter() {
        return playerAdapter;
    }

    public void setOnPlayerListener(OnPlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    public void setOnPlayerStatusListener(OnPlayerStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setOnControllerListener(PlayerControllerImpl.OnControllerListener listener) {
        this.controllerListener = listener;
        // Only the shown controller is attached now; the other one receives the listener when
        // showController switches to it.
        controller.attach(this, listener);
    }

    public void setPlayerHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * Opens the url (the parsed address of the video) and plays it once prepared.
     */
    public void setVideo(ParseVideoBean bean, String url) {
        open(url);
    }

    private void open(String url) {
        currentUrl = url;
        wantPlay = true;
        started = false;
        // The flags belong to one video, so each open clears them; a seek waiting for the previous
        // video is dropped.
        pendingSeek = -1;
        handler.removeCallbacks(ticker);
        controller.setTipsVisibility(false, 0);
        controller.setLoadingVisibility(true);
        notifyStatus(1, url);
        try {
            // Preparation is asynchronous; the result comes back through onPrepared or the error
            // listener.
            player.open(getContext(), url, headers);
        } catch (Exception e) {
            // A source that cannot be opened is reported as status -1 with extra 0, the same path
            // as a player error.
            onError(0);
        }
    }

    private void onPrepared() {
        // Marks the player prepared first, because CoreVideoPlayer ignores the seek and start
        // below while unprepared.
        player.onPrepared();
        controller.setLoadingVisibility(false);
        notifyStatus(2, null);
        if (playerListener != null) {
            playerListener.onPrepared(currentUrl);
        }
        if (pendingSeek >= 0) {
            // Example: seekTo(90) before preparation stores 90, and here the player goes to 90000
            // ms before starting.
            player.seekTo(pendingSeek);
            pendingSeek = -1;
        }
        if (wantPlay) {
            startPlayer();
        }
    }

    private void onError(int what) {
        // Stops progress updates and shows the error panel with its retry and change buttons;
        // status -1 carries the MediaPlayer what code.
        handler.removeCallbacks(ticker);
        controller.setLoadingVisibility(false);
        controller.setTipsVisibility(true, 0);
        notifyStatus(-1, what);
    }

    private void startPlayer() {
        player.start();
        if (!started) {
            started = true;
            notifyStatus(3, null);
        }
        notifyStatus(4, null);
        controller.setPlayerCoverVisibility(false);
        controller.refresh();
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }

    protected void onTick() {
        long duration = player.getDuration();
        // Example: 30 s played of 120 s gives 0.25; a duration of 0, as before preparation, gives
        // 0 instead of dividing by zero.
        float progress = duration > 0 ? (float) player.getCurrentPosition() / duration : 0f;
        // The played part is also passed as the buffered part.
        controller.updateProgress(progress, progress, duration);
        if (controllerListener != null) {
            controllerListener.onProgressUpdate(progress);
        }
    }

    protected void notifyStatus(int status, Object extra) {
        if (statusListener != null) {
            statusListener.onPlayerStatusChanged(status, extra);
        }
        // Only playing (4) and paused (5) reach the controller listener, as isPlaying true or
        // false.
        if (controllerListener != null && (status == 4 || status == 5)) {
            controllerListener.onViewPlayStateChanged(this, status == 4);
        }
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void pause() {
        wantPlay = false;
        // Status 5 is sent only when the player was playing, so pausing twice reports once.
        if (player.isPlaying()) {
            player.pause();
            handler.removeCallbacks(ticker);
            notifyStatus(5, null);
        }
        controller.refresh();
    }

    public void resume() {
        wantPlay = true;
        // When not yet prepared, wantPlay lets onPrepared start it; while casting, local playback
        // stays paused.
        if (player.isPrepared() && !player.isPlaying() && !isCasting()) {
            startPlayer();
        }
    }

    public void stop() {
        wantPlay = false;
        handler.removeCallbacks(ticker);
        // CoreVideoPlayer clears its prepared flag, so resume does nothing until the url is opened
        // again, for example by retry.
        player.stop();
        controller.refresh();
    }

    /**
     * Seeks to a position in seconds; before the video is prepared the seek waits for it.
     */
    public void seekTo(int seconds) {
        if (player.isPrepared()) {
            player.seekTo(seconds);
        } else {
            // A later call before preparation replaces an earlier waiting seek.
            pendingSeek = seconds;
        }
    }

    /**
     * Opens the current url again.
     */
    public void retry() {
        if (currentUrl != null) {
            // Runs the whole open sequence again, with the headers set by setPlayerHeaders.
            open(currentUrl);
        }
    }

    public void resetPlayer() {
        wantPlay = false;
        handler.removeCallbacks(ticker);
        // The MediaPlayer goes back to idle; a new open is needed before playing.
        player.reset();
        controller.reset();
    }

    public void destroy() {
        handler.removeCallbacks(ticker);
        // The MediaPlayer cannot be used after release.
        player.release();
    }

    public String getCurrentPlayUrl() {
        return currentUrl;
    }

    /**
     * Shows the cover telling that the video plays on a TV.
     */
    public void setDlnaVisibility(boolean visible) {
        dlnaView.setVisibility(visible ? VISIBLE : GONE);
    }

/**
     * Plays the current video on the connected TV through the cast plug-in, from the current
     * position; local playback pauses unless keepPlaying.
     */
    public void showCast(boolean keepPlaying) {
        ICastProvider castProvider = (ICastProvider) ComponentManager.getInstance().getProvider(ICastProvider.class);
        // Nothing is cast without a cast provider or an opened url.
        if (castProvider == null || getCurrentPlayUrl() == null) {
            CommonToast.showToast("未找到投屏设备");
            return;
        }
        long position = player.getCurrentPosition();
        castProvider.play(getCurrentPlayUrl(), null, null);
        // The position is in whole seconds, so multiplying by 1000 drops any part of a second;
        // example: 75.6 s played gives 75 and then 75000.
        castProvider.seek(position * 1000, null);
        if (!keepPlaying) {
            pause();
        }
        // The visible cover is also the casting flag read by isCasting.
        setDlnaVisibility(true);
    }

    public boolean isCasting() {
        // The casting state lives only in the cover's visibility; setDlnaVisibility(false) ends
        // it, and resume can then start local playback.
        return dlnaView.getVisibility() == VISIBLE;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // Binds the new holder when core 1 is in use.
        setPlayCore(playCore);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        // With core 1 the player is given a null holder, so it no longer draws on the destroyed
        // surface.
        setPlayCore(playCore);
    }
}
