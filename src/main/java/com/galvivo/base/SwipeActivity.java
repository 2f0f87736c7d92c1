package com.galvivo.base;

import android.view.MotionEvent;

/**
 * A screen that closes on a quick swipe to the right from its left edge.
 */
public abstract class SwipeActivity extends BaseActivity {

    private final SwipeBackHelper swipeBackHelper = new SwipeBackHelper(this);

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return swipeBackHelper.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }
}
