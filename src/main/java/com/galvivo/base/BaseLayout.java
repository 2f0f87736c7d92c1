/*
 * Base for views that build themselves from a layout. Each constructor chains to the
 * three-argument one, which sets dp, inflates getLayoutId() into this view when it is non-zero,
 * then calls initView. Both paths hand initView this view. It runs before any subclass field
 * initializers.
 */
package com.galvivo.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A view that inflates getLayoutId() into itself and then runs initView.
 */
public abstract class BaseLayout extends FrameLayout {

    /** One dp in pixels. */
    protected int dp;

    public BaseLayout(Context context) {
        this(context, null);
    }

    public BaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Density is rounded and never drops below 1: a density of 2.75 gives 3, and 0.75 gives 1.
        dp = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        View view = null;
        if (getLayoutId() != 0) {
            view = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        }
        initView(view == null ? this : view);
    }

    public abstract int getLayoutId();

    /** The colour of a colour resource. */
    public int getResColor(int colorRes) {
        return getResources().getColor(colorRes);
    }

    protected abstract void initView(View view);
}
