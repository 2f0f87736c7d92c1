/*
 * One full-height page of the short-video feed. The player area, the cover and the bottom text are
 * stacked in that order, so the cover hides the player area until a player is attached. The host
 * drives the card's life: attachPlayerView when the card is snapped, stopPlay when another card
 * takes the player, onSnapSettled after scrolling, and onMaskClicked to toggle pause. The
 * playerView field records whether this card still holds the shared player. The asynchronous URL
 * parse checks that field before it starts playback.
 */
package com.galvivo.card;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.module.player.entity.ParseVideoBean;
import com.galvivo.module.shortvideo.FragmentPagePlayer;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.CommonVideoParser;
import com.galvivo.utils.OnParseVideoCallback;
import com.galvivo.utils.VideoParser;
import com.galvivo.utils.thread.UIHandlerUtils;

/**
 * One page of the short-video feed (type 0), as high as the feed's view: the cover until the
 * shared player view is attached to the snapped card, which then plays the drama's first episode.
 * The name at the bottom opens the drama's detail page.
 */
public class SnapFullVideoCardImpl extends AbsCardItemView implements View.OnClickListener {

    /**
     * Public so the feed host can read the bound drama.
     */
    public DramaBean mDramaBean;
    private FrameLayout playerContainer;
    private ImageView coverView;
    private TextView nameView;
    private TextView briefView;
    /**
     * Non-null only while this card holds the shared player. The parse callback compares it by
     * identity to learn whether the card still owns the player.
     */
    private BaseVideoPlayerView playerView;
    /**
     * Whether this card's own taps have paused the player; reset on every attach.
     */
    private boolean paused;

    public SnapFullVideoCardImpl(Context context) {
        super(context);
    }

    @Override
    protected void initView(View view) {
        // A height of 0 or less means the feed's height is not known yet, so the card falls back
        // to MATCH_PARENT. RecyclerView.LayoutParams are used because the card is a RecyclerView
        // item.
        int height = FragmentPagePlayer.Companion.getViewHeight();
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, height > 0 ? height : LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.BLACK);
        playerContainer = new FrameLayout(getContext());
        addView(playerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        coverView = new ImageView(getContext());
        coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Added after the container so it draws above it and hides the player area until attach
        // hides it.
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout bottom = newColumn();
        bottom.setPadding(dp * 14, dp * 10, dp * 60, dp * 16);
        nameView = new TextView(getContext());
        nameView.setTextSize(16);
        nameView.setTextColor(Color.WHITE);
        nameView.setOnClickListener(this);
        briefView = new TextView(getContext());
        briefView.setTextSize(13);
        briefView.setTextColor(0xCCFFFFFF);
        briefView.setMaxLines(2);
        briefView.setEllipsize(TextUtils.TruncateAt.END);
        bottom.addView(nameView);
        bottom.addView(briefView);
        // Added last, so the name and brief draw above both the player and the cover at the bottom
        // edge.
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    public void bindData(CardItemData data) {
        mDramaBean = (DramaBean) data.getData();
        if (mDramaBean == null) {
            return;
        }
        // A recycled card may have hidden its cover during an earlier attach, so binding shows it
        // again.
        coverView.setVisibility(VISIBLE);
        // Without a cover image the previous image stays in the view.
        if (mDramaBean.getCoverImage() != null) {
            BirdImageLoader.load(coverView, mDramaBean.getCoverImage().getPath());
        }
        nameView.setText("@" + mDramaBean.getName());
        briefView.setText(mDramaBean.getBrief());
    }

    /** Moves the shared player view into this card and plays the drama's first episode. */
    public void attachPlayerView(final BaseVideoPlayerView view) {
        // A view that still has a parent cannot be added to another one, so the player is first
        // taken from whichever card held it.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        playerView = view;
        paused = false;
        playerContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The cover is hidden even when the drama has no playable first episode.
        coverView.setVisibility(GONE);
        final DramaVideosBean video = mDramaBean == null ? null : CommonVideoParser.getFirstVideo(mDramaBean.getVideos());
        if (video == null) {
            return;
        }
        // Parsing finishes asynchronously, which is why the success path hops to the UI thread and
        // rechecks ownership.
        VideoParser.parseVideoPlayUrl(video.getSource(), video.getPath(), new OnParseVideoCallback() {
            @Override
            public void onSuccess(final ParseVideoBean result) {
                UIHandlerUtils.getInstance().runOnUiThread(() -> {
                    // The feed may have moved on to another card while the URL was parsed.
                    if (playerView == view) {
                        // An empty parsed URL falls back to the episode's raw path.
                        view.setVideo(result, TextUtils.isEmpty(result.getParsedUrl()) ? video.getPath() : result.getParsedUrl());
                    }
                });
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /** The feed settled on a card: a card without the player shows its cover. */
    public void onSnapSettled() {
        // If the player was never attached here, or another card has since moved it into its own
        // container, this card drops its reference and shows its cover.
        if (playerView == null || playerView.getParent() != playerContainer) {
            playerView = null;
            coverView.setVisibility(VISIBLE);
        }
    }

    /** Gives up the player when another card is snapped. */
    public void stopPlay() {
        // The player is stopped and removed only while it is still inside this card, so stopping
        // never cuts off playback that another card already took over.
        if (playerView != null && playerView.getParent() == playerContainer) {
            playerView.stop();
            playerContainer.removeView(playerView);
        }
        playerView = null;
        coverView.setVisibility(VISIBLE);
    }

    /** A tap on the player pauses or resumes it. */
    public void onMaskClicked() {
        // Taps before an attach, or after stopPlay, do nothing.
        if (playerView == null) {
            return;
        }
        if (paused) {
            playerView.resume();
        } else {
            playerView.pause();
        }
        // The flag only follows this card's own toggles, starting from false at each attach.
        paused = !paused;
    }

    @Override
    public void onClick(View v) {
        if (mDramaBean != null) {
            PlayDetailActvity.start(getContext(), mDramaBean, mDramaBean.getId(), null);
        }
    }
}
