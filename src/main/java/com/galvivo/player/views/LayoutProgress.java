/*
 * Draws a horizontal track with background, buffered and played segments and a round thumb, all
 * inset by the thumb radius so the thumb stays inside the view at 0 and at 1. setProgress clamps
 * both values and redraws; touches map the x position back to a 0..1 value through the same inset
 * and report it to the seek listener while seeking is enabled.
 */
package com.galvivo.player.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Thin progress bar with a buffer part and a thumb; the user may drag it when seeking is enabled.
 */
public class LayoutProgress extends View {

    public interface OnSeekListener {
        /**
         * @param action   the MotionEvent action of the drag
         * @param progress 0..1
         */
        void onSeek(int action, float progress);
    }

    /**
     * Colours are ARGB; a value of 0 counts as unset and is replaced in initStyle.
     */
    protected int progressBgColor;
    protected int bufferColor;
    protected int progressColor;
    protected int thumbColor;
    /** Thumb radius in dp. */
    protected int thumbRadius;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp, used to size the thumb and the 2 dp stroke.
     */
    private float density;
    private float progress;
    private float buffer;
    private boolean enableSeek = true;
    private OnSeekListener seekListener;

    public LayoutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        initStyle();
    }

    /**
     * Subclasses set the colours and the thumb radius, then call this.
     */
    protected void initStyle() {
        // Only unset (0) values are filled in, so values a subclass set before calling this are
        // kept.
        if (progressBgColor == 0) progressBgColor = 0x33FFFFFF;
        if (bufferColor == 0) bufferColor = 0x66FFFFFF;
        if (progressColor == 0) progressColor = 0xFFFF4A4A;
        if (thumbColor == 0) thumbColor = 0xFFFFFFFF;
        if (thumbRadius == 0) thumbRadius = 6;
        invalidate();
    }

    public void setEnableSeek(boolean enableSeek) {
        this.enableSeek = enableSeek;
    }

    public void setOnSeekListener(OnSeekListener seekListener) {
        this.seekListener = seekListener;
    }

    public void setProgress(float progress, float buffer) {
        // Values outside 0..1 are clamped; example: -0.2 becomes 0 and 1.3 becomes 1.
        this.progress = Math.max(0f, Math.min(1f, progress));
        this.buffer = Math.max(0f, Math.min(1f, buffer));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    protected float getThumbX() {
        float r = thumbRadius * density;
        // Example: width 212 px and radius 6 dp at density 2 give r 12 and a track from 12 to 200,
        // so progress 0.5 puts the thumb at 106.
        return r + (getWidth() - 2 * r) * progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = thumbRadius * density;
        float left = r;
        float right = getWidth() - r;
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(2 * density);
        paint.setColor(progressBgColor);
        // Drawn in the order background, buffer, played part, thumb, so each later part paints
        // over the earlier ones.
        canvas.drawLine(left, cy, right, cy, paint);
        paint.setColor(bufferColor);
        canvas.drawLine(left, cy, left + (right - left) * buffer, cy, paint);
        paint.setColor(progressColor);
        canvas.drawLine(left, cy, getThumbX(), cy, paint);
        drawIndicator(canvas);
    }

    /**
     * Draws the thumb.
     */
    protected void drawIndicator(Canvas canvas) {
        paint.setColor(thumbColor);
        canvas.drawCircle(getThumbX(), getHeight() / 2f, thumbRadius * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go to other views when seeking is off or the view has no
        // width yet.
        if (!enableSeek || getWidth() == 0) {
            return false;
        }
        float r = thumbRadius * density;
        // Inverse of getThumbX: a touch in the inset margin gives a value below 0 or above 1,
        // which setProgress clamps.
        float pro = (event.getX() - r) / (getWidth() - 2 * r);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            setProgress(pro, buffer);
            if (seekListener != null) {
                // The listener gets the clamped value, not pro.
                seekListener.onSeek(action, progress);
            }
        }
        // Other actions, such as a cancel, are consumed without moving the bar.
        return true;
    }
}
