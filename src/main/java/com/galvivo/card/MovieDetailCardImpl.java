/*
 * Builds, in code, a scrolling detail column (a close label, a cover beside the name, info and
 * actors, then the brief) and fills it from a DramaBean in bindData. Clicks reach onClick only
 * from the close label, the one view given this listener.
 */
package com.galvivo.card;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.event.MovieDetailEvent;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;

import org.greenrobot.eventbus.EventBus;

/**
 * Content of the drama detail drawer: cover, name, info, actors and the whole brief. The close
 * button closes the drawer (MovieDetailEvent false).
 */
public class MovieDetailCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ImageView coverView;
    private TextView nameView;
    private TextView infoView;
    private TextView actorView;
    private TextView briefView;

    public MovieDetailCardImpl(Context context) {
        super(context);
    }

    public MovieDetailCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(View view) {
        setBackgroundColor(Color.WHITE);
        LinearLayout root = newColumn();
        root.setPadding(dp * 12, dp * 8, dp * 12, dp * 12);
        TextView closeView = new TextView(getContext());
        closeView.setText("关闭");
        closeView.setTextColor(Color.parseColor("#999999"));
        closeView.setPadding(0, dp * 4, 0, dp * 8);
        closeView.setOnClickListener(this);
        root.addView(closeView);
        LinearLayout head = new LinearLayout(getContext());
        coverView = new ImageView(getContext());
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cover box has a fixed size (dp * 90 by dp * 126) and uses CENTER_CROP, so any cover
        // is cropped to that portrait shape rather than stretched.
        head.addView(coverView, new LinearLayout.LayoutParams(dp * 90, dp * 126));
        LinearLayout texts = newColumn();
        texts.setPadding(dp * 10, 0, 0, 0);
        nameView = newText(18, "#333333");
        infoView = newText(12, "#999999");
        actorView = newText(12, "#666666");
        texts.addView(nameView);
        texts.addView(infoView);
        texts.addView(actorView);
        // Zero width with weight 1 lets the text column take the width of the row left of the
        // cover.
        head.addView(texts, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        root.addView(head);
        briefView = newText(14, "#666666");
        briefView.setPadding(0, dp * 12, 0, 0);
        root.addView(briefView);
        // Wrapping the whole column in a ScrollView lets a long brief scroll inside the drawer.
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(root);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void bindData(CardItemData data) {
        DramaBean drama = (DramaBean) data.getData();
        // A null drama changes nothing, so the views keep the last drama shown.
        if (drama == null) {
            return;
        }
        // Without a cover image nothing is loaded, and the previous cover stays in the view.
        if (drama.getCoverImage() != null) {
            BirdImageLoader.load(coverView, drama.getCoverImage().getThumbnailPath());
        }
        nameView.setText(drama.getName());
        // The content of the info line comes wholly from BirdFormatUtils.formatDramaInfo.
        infoView.setText(BirdFormatUtils.formatDramaInfo(drama));
        // An empty or null actor clears the line; otherwise it reads "主演：" followed by the actors
        // as given.
        actorView.setText(TextUtils.isEmpty(drama.getActor()) ? "" : "主演：" + drama.getActor());
        briefView.setText(drama.getBrief());
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new MovieDetailEvent(false));
    }
}
