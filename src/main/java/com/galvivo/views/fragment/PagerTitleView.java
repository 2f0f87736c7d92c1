package com.galvivo.views.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * One title of a pager's title bar: inflates getLayoutId() into itself, shows its PagerTag, and
 * follows the pager with onPageSelected and onScrolling (1 = fully selected, 0 = not).
 */
public abstract class PagerTitleView extends FrameLayout {

    private PagerTag pagerTag;

    public PagerTitleView(Context context) {
        super(context);
        if (getLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        }
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    public void setPagerTag(PagerTag pagerTag) {
        this.pagerTag = pagerTag;
        onSetPagerTag(pagerTag);
    }

    public PagerTag getPagerTag() {
        return pagerTag;
    }

    protected abstract void onSetPagerTag(PagerTag pagerTag);

    public abstract void onPageSelected(Boolean selected, PagerTag data);

    public abstract void onScrolling(float progress);

    /** The share of the title bar's width this title takes; 0 or less means its own width. */
    protected float getMeasureWidthPercent() {
        return 0;
    }

    /** The colour made of ratio of colour "from" and the rest of colour "to" (1 = from, 0 = to). */
    protected int mixColors(int from, int to, float ratio) {
        float r = 1 - Math.max(0, Math.min(1, ratio));
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * r);
        int red = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * r);
        int green = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * r);
        int blue = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * r);
        return Color.argb(a, red, green, blue);
    }

    /** Redraws the title for the current skin and state. */
    public void updateStatus() {
        invalidate();
    }
}
