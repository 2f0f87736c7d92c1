/*
 * Date item of the screen-lock view family drawn from its own custom_date_view layout, with no
 * attribute model and no reaction to ratio changes; the three constructors pass straight to the
 * parent.
 */
package com.galvivo.module.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.third.screen_lock.views.ScreenLockBaseItemView;
import com.galvivo.third.screen_lock.views.ScreenLockItemDateView;
import com.llkjixsjie.android.R;

public class CustomDateView extends ScreenLockItemDateView {
    public CustomDateView(Context context) {
        super(context);
    }

    public CustomDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.custom_date_view;
    }

    @Override
    protected void bindViews(View root) {
        // Builds the parent's ViewHolder on this view, refreshes it once, then clears targetModel
        // so no attribute model stays attached.
        viewHolder = new ScreenLockItemDateView.ViewHolder(this);
        refreshView();
        targetModel = null;
    }

    @Override
    protected ScreenLockBaseItemView.AttrsModel getTargetModel() {
        // No attribute model is supplied for this view.
        return null;
    }

    @Override
    public void onRatioChanged(float ratio) {
    }
}
