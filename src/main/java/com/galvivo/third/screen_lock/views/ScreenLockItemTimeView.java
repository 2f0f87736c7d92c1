/*
 * Clock item showing only hours and minutes in one TextView, rewritten from the current time on
 * every refresh the base class triggers. Because this class returns a null model, applyModel
 * changes nothing unless a subclass supplies one.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.llkjixsjie.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Lock-screen item with the time only (tv_time, "HH:mm").
 */
public abstract class ScreenLockItemTimeView extends ScreenLockBaseItemView {

    protected TextView tvTime;

    public ScreenLockItemTimeView(Context context) {
        super(context);
    }

    public ScreenLockItemTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockItemTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindViews(View root) {
        // Called from the base constructor, so tvTime must stay without an initializer or this
        // assignment would be cleared afterwards.
        tvTime = root.findViewById(R.id.tv_time);
        refreshView();
    }

    @Override
    protected AttrsModel getTargetModel() {
        return null;
    }

    @Override
    protected void refreshView() {
        if (tvTime != null) {
            tvTime.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
            applyModel(tvTime);
        }
    }
}
