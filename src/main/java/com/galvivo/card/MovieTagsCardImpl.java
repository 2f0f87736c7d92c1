/*
 * Renders the drama's keyword string as tappable tags in a FlowLayout, and each tag opens
 * ActivitySearch with its own text. bindData rebuilds the tags from scratch on every call. It
 * hides the whole card when there is no keyword and shows it again when there is one, so a
 * recycled card never keeps stale tags or a stale visibility.
 */
package com.galvivo.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.search.ActivitySearch;
import com.galvivo.net.data.DramaBean;
import com.galvivo.views.widgets.FlowLayout;

/**
 * The drama's keywords as tags on the detail page; a tag searches for itself. No keywords hide
 * the card.
 */
public class MovieTagsCardImpl extends AbsCardItemView {

    private FlowLayout tagLayout;

    public MovieTagsCardImpl(Context context) {
        super(context);
    }

    public MovieTagsCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(View view) {
        tagLayout = new FlowLayout(getContext());
        tagLayout.setPadding(dp * 12, dp * 4, dp * 12, dp * 4);
        addView(tagLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void bindData(CardItemData data) {
        // A payload of another type throws ClassCastException; a null payload is treated as having
        // no keywords.
        DramaBean drama = (DramaBean) data.getData();
        // The tags are cleared before the empty check, so a hidden card holds no old tags either.
        tagLayout.removeAllViews();
        String keyword = drama == null ? null : drama.getKeyword();
        if (TextUtils.isEmpty(keyword)) {
            setVisibility(GONE);
            return;
        }
        // The card must be made visible again, because a recycled card may have been set to GONE
        // by an earlier bind.
        setVisibility(VISIBLE);
        // The regex splits on runs of ASCII commas, full-width commas and whitespace. For example,
        // "爱情, 都市  古装" gives three tags. A leading separator yields an empty first element, which
        // the check below skips.
        for (final String tag : keyword.split("[,，\\s]+")) {
            if (tag.isEmpty()) {
                continue;
            }
            TextView tagView = new TextView(getContext());
            tagView.setText(tag);
            tagView.setTextSize(12);
            tagView.setTextColor(Color.parseColor("#666666"));
            tagView.setPadding(dp * 8, dp * 3, dp * 8, dp * 3);
            // Each tag gets its own drawable, since one GradientDrawable shared across views would
            // share its state.
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.parseColor("#F4F4F4"));
            bg.setCornerRadius(dp * 10);
            tagView.setBackground(bg);
            // The lambda captures this loop's tag, so each view searches for its own word.
            tagView.setOnClickListener(v -> ActivitySearch.startWithKey(getContext(), tag));
            tagLayout.addView(tagView);
        }
    }
}
