/*
 * Shows one drama as a grid or scroller cell: a cover, a one-line name and a one-line info text,
 * with a tap on the whole cell opening PlayDetailActvity. Subclasses set the cover shape through
 * getCoverRatio and the info line through getInfoText, and both hooks are read here. The cover
 * either keeps a fixed height-to-width ratio or, when the ratio is 0 or less, stretches to fill
 * the cell's leftover height. bindData stores the bound drama in dramaBean, and onClick reads it
 * from there.
 */
package com.galvivo.card;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.views.MovieImageView;

/**
 * One drama: cover with its episode badge, name and a line of info. A tap opens the drama's
 * detail page. Subclasses choose the cover shape.
 */
public class MovieItemCardImpl extends AbsCardItemView implements View.OnClickListener {

    protected MovieImageView coverView;
    protected TextView nameView;
    protected TextView infoView;
    /**
     * Last successfully bound drama; onClick reads it, so it stays null until a DramaBean is
     * bound.
     */
    protected DramaBean dramaBean;

    public MovieItemCardImpl(Context context) {
        super(context);
    }

    public MovieItemCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Cover height over width. 0 or less lets the cover fill what the name and info leave of a
     * fixed-size cell (the feed grids size their cells themselves).
     */
    protected float getCoverRatio() {
        // For example, a 200px-wide cover at 1.4 measures 280px high.
        return 1.4f;
    }

    @Override
    protected void initView(View view) {
        // The ratio is read once, when the views are built. A subclass must return a constant,
        // because later changes are never seen.
        final float ratio = getCoverRatio();
        LinearLayout root = newColumn();
        root.setPadding(dp * 3, dp * 3, dp * 3, dp * 3);
        coverView = new MovieImageView(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                if (ratio <= 0) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
                // Only the width spec is used, and the height spec is ignored. For example, 300px
                // wide at 0.56 gives round(168.0) = 168px high.
                int width = MeasureSpec.getSize(widthMeasureSpec);
                setMeasuredDimension(width, Math.round(width * ratio));
            }
        };
        // With ratio 0 or less, height 0 and weight 1 give the cover the column's remaining
        // height. This works only because the root below is MATCH_PARENT inside a cell of fixed
        // size.
        root.addView(coverView, ratio <= 0 ? new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f) : new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        nameView = newText(14, Color.parseColor("#333333"));
        nameView.setPadding(0, dp * 4, 0, 0);
        root.addView(nameView);
        infoView = newText(11, Color.parseColor("#999999"));
        root.addView(infoView);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The whole card is clickable, not just the cover.
        setOnClickListener(this);
    }

    /** A one-line text of size sp. */
    protected TextView newText(int sp, int color) {
        TextView text = new TextView(getContext());
        text.setTextSize(sp);
        text.setTextColor(color);
        // Each text stays on one line and ends with an ellipsis when it is too long.
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        return text;
    }

    @Override
    public void bindData(CardItemData data) {
        // Null data or a payload of another type leaves the old views and dramaBean untouched, so
        // a tap still opens the drama bound before.
        if (data == null || !(data.getData() instanceof DramaBean)) {
            return;
        }
        dramaBean = (DramaBean) data.getData();
        coverView.bindDrama(dramaBean, true);
        nameView.setText(dramaBean.getName());
        // The info line comes from the overridable hook, so subclasses can replace it without
        // touching bindData.
        infoView.setText(getInfoText(dramaBean));
    }

    /** The line under the name. */
    protected String getInfoText(DramaBean drama) {
        return BirdFormatUtils.formatDramaInfo(drama);
    }

    @Override
    public void onClick(View v) {
        // Before the first valid bind the tap does nothing.
        if (dramaBean != null) {
            PlayDetailActvity.start(getContext(), dramaBean, dramaBean.getId(), null);
        }
    }
}
