/*
 * Base class for lock-screen clock widgets. The constructor inflates the subclass layout, takes
 * its style model and lets it bind views. After that the view redraws itself on attach, on each
 * minute tick or clock change, and when the ratio changes. The time receiver is registered in
 * onAttachedToWindow and unregistered in onDetachedFromWindow, so it lives only while the view is
 * in a window.
 */
package com.galvivo.third.screen_lock.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A clock item of the lock screen: inflates getLayoutId(), binds its views and redraws them every
 * minute while attached. An AttrsModel, when given, sets the text colour and size (scaled by the
 * ratio).
 */
public abstract class ScreenLockBaseItemView extends FrameLayout {

    /** Text colour and size (sp) of the item. */
    public static class AttrsModel {
        public int textColor;
        public float textSize;

        public AttrsModel(int textColor, float textSize) {
            this.textColor = textColor;
            this.textSize = textSize;
        }
    }

    protected AttrsModel targetModel;
    /**
     * Starts at 1, so the model size is used as is until onRatioChanged sets another value.
     */
    protected float ratio = 1f;

    private final BroadcastReceiver tickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshView();
        }
    };

    public ScreenLockBaseItemView(Context context) {
        this(context, null);
    }

    public ScreenLockBaseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenLockBaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These abstract methods run here, before the subclass constructor body and its field
        // initializers. Subclasses must therefore keep whatever bindViews sets in fields that have
        // no initializer, or it is overwritten afterwards.
        View root = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        targetModel = getTargetModel();
        bindViews(root);
    }

    public abstract int getLayoutId();

    protected abstract void bindViews(View root);

    protected abstract AttrsModel getTargetModel();

    /** Shows the current time. */
    protected abstract void refreshView();

    /** Scales the model's text size. */
    public void onRatioChanged(float ratio) {
        this.ratio = ratio;
        refreshView();
    }

    protected void applyModel(TextView view) {
        if (targetModel != null && view != null) {
            view.setTextColor(targetModel.textColor);
            // The size in sp is multiplied by ratio, so a 40 sp model at ratio 0.5 shows 20 sp.
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, targetModel.textSize * ratio);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        // ACTION_TIME_TICK reaches only receivers registered in code, hence the registration here.
        // Refreshing at once covers the time that passed while the view was detached.
        getContext().registerReceiver(tickReceiver, filter);
        refreshView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(tickReceiver);
    }
}
