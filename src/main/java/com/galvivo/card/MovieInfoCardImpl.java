/*
 * Builds the detail page's header card: a row with the drama name and a "简介 >" link, then an info
 * line and a now-playing line. bindData fills the name and info from the DramaBean in the card
 * data. The now-playing line is set separately through setVideoPath, so the host can change the
 * episode without rebinding. A tap on the link does not open anything itself; it only posts
 * MovieDetailEvent(true) on the default EventBus.
 */
package com.galvivo.card;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.event.MovieDetailEvent;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.BirdFormatUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Header of the detail page: the drama's name, its info line and the episode playing. "简介" opens
 * the detail drawer (MovieDetailEvent).
 */
public class MovieInfoCardImpl extends AbsCardItemView implements View.OnClickListener {

    /**
     * The three views exist only after initView, so bindData and setVideoPath must not run before
     * it.
     */
    private TextView nameView;
    private TextView infoView;
    private TextView videoView;

    public MovieInfoCardImpl(Context context) {
        super(context);
    }

    public MovieInfoCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(View view) {
        LinearLayout root = newColumn();
        root.setPadding(dp * 12, dp * 8, dp * 12, dp * 8);
        LinearLayout line = new LinearLayout(getContext());
        nameView = newText(18, "#333333");
        // Width 0 with weight 1 lets the name take whatever the row leaves after the brief button,
        // which keeps the button at the right edge however long the name is.
        line.addView(nameView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        TextView briefButton = new TextView(getContext());
        briefButton.setText("简介 >");
        briefButton.setTextColor(Color.parseColor("#999999"));
        // Only this button gets the click listener; taps elsewhere on the header do nothing.
        briefButton.setOnClickListener(this);
        line.addView(briefButton);
        root.addView(line);
        infoView = newText(12, "#999999");
        root.addView(infoView);
        videoView = newText(12, "#E8A23A");
        root.addView(videoView);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void bindData(CardItemData data) {
        // A payload of another type throws ClassCastException here; data itself must not be null.
        // A null payload returns early and leaves the previous drama's text in place.
        DramaBean drama = (DramaBean) data.getData();
        if (drama == null) {
            return;
        }
        nameView.setText(drama.getName());
        infoView.setText(BirdFormatUtils.formatDramaInfo(drama));
    }

    /** Shows which episode (and source) plays; null clears it. */
    public void setVideoPath(DramaVideosBean video) {
        // For example, a title "第1集" and source "A" show "正在播放：第1集  A", with two spaces before the
        // source.
        videoView.setText(video == null ? "" : "正在播放：" + video.getTitle() + "  " + video.getSourceCn());
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new MovieDetailEvent(true));
    }
}
