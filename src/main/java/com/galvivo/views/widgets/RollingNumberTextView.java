/*
 * Sets the text to a formatted number, either at once or through an 800 ms animation from zero.
 * Any running animation is cancelled first, so an older count cannot overwrite the new value.
 */
package com.galvivo.views.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Shows a number, optionally counting up to it from zero.
 */
public class RollingNumberTextView extends AppCompatTextView {

    private ValueAnimator animator;

    public RollingNumberTextView(Context context) {
        super(context);
    }

    public RollingNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumber(float number, boolean animate) {
        if (animator != null) {
            animator.cancel();
        }
        if (!animate) {
            setText(format(number));
            return;
        }
        animator = ValueAnimator.ofFloat(0, number);
        animator.setDuration(800);
        animator.addUpdateListener(a -> setText(format((float) a.getAnimatedValue())));
        animator.start();
    }

    private static String format(float value) {
        // Whole values print without decimals and others with two: 12.0 shows as 12 and 3.5 as
        // 3.50.
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.US, "%.2f", value);
    }
}
