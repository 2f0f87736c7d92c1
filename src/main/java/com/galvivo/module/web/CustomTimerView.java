/*
 * Time item of the screen-lock view family that only swaps in the custom_time_view layout; its
 * three constructors pass straight to the parent.
 */
package com.galvivo.module.web;

import android.content.Context;
import android.util.AttributeSet;

import com.galvivo.third.screen_lock.views.ScreenLockItemTimeView;
import com.llkjixsjie.android.R;

public class CustomTimerView extends ScreenLockItemTimeView {
    public CustomTimerView(Context context) {
        super(context);
    }

    public CustomTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.custom_time_view;
    }
}
