package com.galvivo.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvivo.module.search.ActivitySearch;

/**
 * The search bar of the home title. A tap opens search. In colourful mode (a page with a coloured
 * header) it turns translucent with white text.
 */
public class FeedSearchLayoutCardImpl extends FrameLayout implements View.OnClickListener {

    private final TextView hintView;
    private final GradientDrawable background = new GradientDrawable();
    /** Type id of the home page shown under the bar. */
    private int typeId1;

    public FeedSearchLayoutCardImpl(Context context) {
        this(context, null);
    }

    public FeedSearchLayoutCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        background.setCornerRadius(18 * density);
        setBackground(background);
        hintView = new TextView(context);
        hintView.setText("搜索影片");
        hintView.setTextSize(14);
        hintView.setGravity(Gravity.CENTER_VERTICAL);
        hintView.setPadding(Math.round(14 * density), 0, 0, 0);
        addView(hintView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(this);
        setColorfulMode(false, false);
    }

    public void setTypeId1(int typeId1) {
        this.typeId1 = typeId1;
    }

    /** Colourful mode on or off; hasData tells whether the page has a coloured header. */
    public void setColorfulMode(boolean colorful, boolean hasData) {
        boolean onColor = colorful && hasData;
        background.setColor(onColor ? 0x33FFFFFF : Color.parseColor("#F2F2F2"));
        hintView.setTextColor(onColor ? Color.WHITE : Color.parseColor("#999999"));
    }

    @Override
    public void onClick(View v) {
        ActivitySearch.start(getContext());
    }
}
