/*
 * Pager title built in code: initView adds a centered TextView with 12dp side padding, and
 * onSetPagerTag writes the tag's name into it. A selected page turns the text bold, and scrolling
 * darkens it from grey toward black as progress rises.
 */
package com.galvivo.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

/**
 * A title of the player page's pager: the tag's name, followed by its count when the tag's obj
 * is a positive Integer.
 */
public class MovieTitleView extends PagerTitleView {

    private TextView titleText;

    public MovieTitleView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        // No layout resource; initView builds the view instead.
        return 0;
    }

    @Override
    protected void initView() {
        titleText = new TextView(getContext());
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        titleText.setPadding(padding, 0, padding, 0);
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onSetPagerTag(PagerTag pagerTag) {
        // A null tag clears the text instead of failing.
        if (pagerTag == null) {
            titleText.setText(null);
            return;
        }
        // E.g. name "Comments" with obj 12 shows "Comments 12"; obj 0, a negative number or a
        // non-Integer shows only the name.
        if (pagerTag.obj instanceof Integer && (Integer) pagerTag.obj > 0) {
            titleText.setText(pagerTag.name + " " + pagerTag.obj);
        } else {
            titleText.setText(pagerTag.name);
        }
    }

    @Override
    public void onPageSelected(Boolean selected, PagerTag data) {
        titleText.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    @Override
    public void onScrolling(float progress) {
        int gray = 0x66;
        // Progress 0 gives grey 0x66 (102), 0.5 gives 51, and 1 gives black; the cast truncates
        // the fraction.
        int value = (int) (gray * (1 - progress));
        titleText.setTextColor(Color.rgb(value, value, value));
    }
}
