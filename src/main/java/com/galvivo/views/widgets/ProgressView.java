/*
 * Fills a red rectangle from the left edge across percent of the view's width, and redraws it
 * whenever setPercent stores a new value.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin page-load progress bar filled to percent (0..1).
 */
public class ProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float percent;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFF3B3B);
    }

    public void setPercent(float percent) {
        // Clamped so the bar never draws past the right edge or with a negative width; 1.5 becomes
        // 1.
        this.percent = Math.max(0, Math.min(1, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * percent, getHeight(), paint);
    }
}
