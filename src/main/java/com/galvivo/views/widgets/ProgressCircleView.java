/*
 * Draws a grey full circle as the track and a red arc over it, starting at the top and going
 * clockwise. The sweep comes from percent, which setPercent clamps to 0..1, unless progressType is
 * -1, which draws the whole ring. Both setters invalidate, so the next onDraw shows the change.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download progress ring: type 0 shows the ring at percent (0..1), -1 shows a finished (full)
 * ring.
 */
public class ProgressCircleView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progressType;
    private float percent;

    public ProgressCircleView(Context context) {
        this(context, null);
    }

    public ProgressCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 2dp stroke for both paints. onDraw insets the oval by this width so the stroke is not
        // cut off at the view edges.
        float stroke = 2 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFFFF3B3B);
    }

    public void setProgressType(int progressType) {
        this.progressType = progressType;
        invalidate();
    }

    public void setPercent(float percent) {
        this.percent = Math.max(0, Math.min(1, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = progressPaint.getStrokeWidth();
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(rect, trackPaint);
        // Example: a percent of 0.25 gives a 90 degree arc from the top to the right side.
        float sweep = progressType == -1 ? 360 : 360 * percent;
        canvas.drawArc(rect, -90, sweep, false, progressPaint);
    }
}
