package com.galvivo.player.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.FeedbackTextButton;
import com.llkjixsjie.android.R;

/**
 * The controls over the video: title and source bar on top, play button, time, seek bar and next
 * button below, a cover, a loading spinner and an error panel (retry, change source, change play
 * core, feedback). A subclass may add its own layout on top through getLayoutId().
 */
public class PlayerControllerImpl extends FrameLayout {

    /**
     * Told about the user's actions on the controls. A click handler returning false lets the
     * controller do its own action (play, pause).
     */
    public interface OnControllerListener {
        void onFreeTimeOver(int flag);

        boolean onViewPauseClicked(View view);

        boolean onViewPlayClicked(View view);

        boolean onViewCastClicked(View view);

        boolean onViewProgressChanged(View view, int action, float progress);

        boolean onViewNextClicked(View view);

        void onProgressUpdate(float progress);

        void onViewPlayStateChanged(View view, boolean isPlaying);
    }

    public static class LayoutHolder {
        public View topBar;
        public View bottomBar;
        public LayoutProgress seekBar;
        TextView titleView;
        TextView playView;
        TextView timeView;
        TextView nextView;
        TextView castView;
        View changeView;
        ImageView coverView;
        ProgressBar loadingView;
        View tipsLayout;
        TextView tipsView;
    }

    /** Duration of the video in seconds. */
    public long duration;
    /** Played part, 0..1. */
    public float progress;
    public LayoutHolder layoutHolder = new LayoutHolder();

    /** 1: small portrait player, 0: full screen. */
    protected int orientation = 1;
    protected BaseVideoPlayerView playerView;
    protected OnControllerListener controllerListener;

    public PlayerControllerImpl(Context context) {
        super(context);
        buildViews(context);
        if (getLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        }
    }

    /**
     * A layout added over the built controls, 0 for none.
     */
    public int getLayoutId() {
        return 0;
    }

    private void buildViews(Context context) {
        int dp = (int) getResources().getDisplayMetrics().density;
        LayoutHolder h = layoutHolder;

        h.coverView = new ImageView(context);
        h.coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        h.coverView.setVisibility(GONE);
        addView(h.coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        h.loadingView = new ProgressBar(context);
        h.loadingView.setVisibility(GONE);
        addView(h.loadingView, new LayoutParams(40 * dp, 40 * dp, Gravity.CENTER));

        LinearLayout tips = new LinearLayout(context);
        tips.setOrientation(LinearLayout.VERTICAL);
        tips.setGravity(Gravity.CENTER_HORIZONTAL);
        tips.setVisibility(GONE);
        h.tipsView = text(context, "播放失败");
        tips.addView(h.tipsView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(button(context, R.id.btn_retry, "重试"));
        buttons.addView(button(context, R.id.btn_change_source, "换源"));
        buttons.addView(button(context, R.id.btn_change_play_core, "切换内核"));
        FeedbackTextButton feedback = new FeedbackTextButton(context);
        feedback.setId(R.id.feed_back_btn);
        feedback.setText("反馈");
        feedback.setTextColor(Color.WHITE);
        feedback.setPadding(8 * dp, 8 * dp, 8 * dp, 8 * dp);
        buttons.addView(feedback);
        tips.addView(buttons);
        h.tipsLayout = tips;
        addView(tips, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setPadding(8 * dp, 4 * dp, 8 * dp, 4 * dp);
        h.titleView = text(context, "");
        h.titleView.setSingleLine(true);
        h.titleView.setEllipsize(TextUtils.TruncateAt.END);
        top.addView(h.titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView change = button(context, R.id.ll_change, "选集");
        change.setOnClickListener(v -> org.greenrobot.eventbus.EventBus.getDefault().post(new com.galvivo.event.ShowPlayerMenuEvent(0)));
        h.changeView = change;
        top.addView(change);
        h.castView = text(context, "投屏");
        h.castView.setPadding(8 * dp, 4 * dp, 8 * dp, 4 * dp);
        h.castView.setOnClickListener(v -> {
            if (controllerListener == null || !controllerListener.onViewCastClicked(v)) {
                if (playerView != null) playerView.showCast(false);
            }
        });
        top.addView(h.castView);
        h.topBar = top;
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setPadding(8 * dp, 4 * dp, 8 * dp, 4 * dp);
        h.playView = text(context, "播放");
        h.playView.setOnClickListener(this::onPlayClicked);
        bottom.addView(h.playView);
        h.seekBar = new LayoutProgress(context, null);
        h.seekBar.setOnSeekListener(this::onSeek);
        bottom.addView(h.seekBar, new LinearLayout.LayoutParams(0, 24 * dp, 1));
        h.timeView = text(context, "00:00/00:00");
        bottom.addView(h.timeView);
        h.nextView = text(context, "下一集");
        h.nextView.setPadding(8 * dp, 0, 0, 0);
        h.nextView.setOnClickListener(v -> {
            if (controllerListener != null) controllerListener.onViewNextClicked(v);
        });
        bottom.addView(h.nextView);
        TextView danmu = text(context, "弹幕");
        danmu.setPadding(8 * dp, 0, 0, 0);
        danmu.setOnClickListener(v -> org.greenrobot.eventbus.EventBus.getDefault().post(new com.galvivo.event.ShowDanmuInputViewEvent()));
        bottom.addView(danmu);
        h.bottomBar = bottom;
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private TextView text(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        return view;
    }

    private TextView button(Context context, int id, String text) {
        TextView view = text(context, text);
        view.setId(id);
        int dp = (int) getResources().getDisplayMetrics().density;
        view.setPadding(8 * dp, 8 * dp, 8 * dp, 8 * dp);
        return view;
    }

    /**
     * Called by the player view when this controller is shown.
     */
    public void attach(BaseVideoPlayerView playerView, OnControllerListener listener) {
        this.playerView = playerView;
        this.controllerListener = listener;
        refresh();
    }

    private void onPlayClicked(View v) {
        if (playerView == null) return;
        if (playerView.isPlaying()) {
            if (controllerListener == null || !controllerListener.onViewPauseClicked(v)) {
                playerView.pause();
            }
        } else {
            if (controllerListener == null || !controllerListener.onViewPlayClicked(v)) {
                playerView.resume();
            }
        }
        refresh();
    }

    /**
     * A drag of the seek bar; the listener hears every step of it.
     */
    private void onSeek(int action, float pro) {
        seekToProgress(action, pro);
        if (controllerListener != null) {
            controllerListener.onViewProgressChanged(layoutHolder.seekBar, action, pro);
        }
    }

    /**
     * Moves the bar and the played part to pro (0..1) and, at the end of the move (MotionEvent.ACTION_UP), seeks the
     * player there. The listener is not told.
     */
    public void seekToProgress(int action, float pro) {
        progress = pro;
        layoutHolder.seekBar.setProgress(pro, pro);
        if (action == MotionEvent.ACTION_UP && playerView != null) {
            playerView.seekTo((int) (duration * pro));
        }
    }

    /**
     * Pauses (1) or plays (0) the player as told from elsewhere; the listener is not told.
     */
    public void setPauseState(View view, int isPause) {
        if (playerView == null) return;
        if (isPause == 1) {
            playerView.pause();
        } else {
            playerView.resume();
        }
        refresh();
    }

    /**
     * Makes the bars usable once the page knows the user's role.
     */
    public void initControls() {
        layoutHolder.topBar.setVisibility(VISIBLE);
        layoutHolder.bottomBar.setVisibility(VISIBLE);
        refresh();
    }

    /**
     * Hides what the audience of a room may not use: source and episode choice and next episode.
     */
    public void enterAudienceMode() {
        layoutHolder.changeView.setVisibility(INVISIBLE);
        layoutHolder.nextView.setVisibility(GONE);
    }

    public void setCoverUrl(String url) {
        BirdImageLoader.load(layoutHolder.coverView, url);
    }

    public void setVideoName(String name) {
        layoutHolder.titleView.setText(name);
    }

    /**
     * @param progress played part, 0..1
     * @param buffer   buffered part, 0..1
     * @param duration seconds
     */
    public void updateProgress(float progress, float buffer, long duration) {
        this.progress = progress;
        this.duration = duration;
        layoutHolder.seekBar.setProgress(progress, buffer);
        layoutHolder.timeView.setText(StringUtils.formatSeconds((long) (duration * progress)) + "/" + StringUtils.formatSeconds(duration));
    }

    /**
     * Shows or hides the error panel; type 0 is a failed load.
     */
    public void setTipsVisibility(boolean visible, int type) {
        layoutHolder.tipsView.setText(type == 0 ? "播放失败" : "");
        layoutHolder.tipsLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLoadingVisibility(boolean visible) {
        layoutHolder.loadingView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPlayerCoverVisibility(boolean visible) {
        layoutHolder.coverView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Shows the play state of the player on the play button.
     */
    public void refresh() {
        boolean playing = playerView != null && playerView.isPlaying();
        layoutHolder.playView.setText(playing ? "暂停" : "播放");
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Back to the state of a new video: no progress, no error, no spinner.
     */
    public void reset() {
        updateProgress(0, 0, 0);
        setTipsVisibility(false, 0);
        setLoadingVisibility(false);
    }
}
