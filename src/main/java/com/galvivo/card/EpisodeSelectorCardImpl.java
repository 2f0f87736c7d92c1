/*
 * Shows one episode label in a rounded box, and recolours the box and the text from the item's
 * selected flag on each bind. A tap marks the item selected, rebinds so the highlight shows at
 * once, then reports the click with the episode.
 */
package com.galvivo.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.net.data.DramaVideosBean;

/**
 * One episode (DramaVideosBean) of an episode grid, highlighted while its item is selected. A tap
 * selects it and goes to the host, which clears the previous selection.
 */
public class EpisodeSelectorCardImpl extends AbsCardItemView implements View.OnClickListener {

    private TextView titleView;
    /**
     * Kept from addBox so that each bind can recolour the same drawable.
     */
    private GradientDrawable background;

    public EpisodeSelectorCardImpl(Context context) {
        super(context);
    }

    @Override
    protected void initView(View view) {
        titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setPadding(dp * 4, dp * 10, dp * 4, dp * 10);
        background = addBox(titleView, 4, 4, 4);
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardItemData data) {
        DramaVideosBean video = (DramaVideosBean) data.getData();
        if (video == null) {
            return;
        }
        // An empty title falls back to the episode number, so episode 3 shows "3".
        titleView.setText(TextUtils.isEmpty(video.getTitle()) ? String.valueOf(video.getEpisode()) : video.getTitle());
        boolean selected = data.isSelected();
        background.setColor(selected ? Color.parseColor("#FFF1E0") : Color.parseColor("#F4F4F4"));
        titleView.setTextColor(selected ? Color.parseColor("#E8A23A") : Color.parseColor("#333333"));
    }

    @Override
    public void onClick(View v) {
        CardItemData data = getItemData();
        // With no bound item there is nothing to select or report.
        if (data == null) {
            return;
        }
        data.setSelected(true);
        // Rebinding repaints the highlight right away, before the host clears the previously
        // selected item.
        bindData(data);
        dispatchItemClick(data.position, data.getData());
    }
}
