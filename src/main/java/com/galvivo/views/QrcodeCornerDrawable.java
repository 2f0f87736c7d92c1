/*
 * Fills its bounds with white and draws red L-shaped marks at the four corners, with stroke and
 * arm length scaled from the shorter side. Alpha and colour filter changes go to both paints, so
 * the card and the marks fade together.
 */
package com.galvivo.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * A QR code frame: a white card with corner marks.
 */
public class QrcodeCornerDrawable extends Drawable {

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint corner = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QrcodeCornerDrawable() {
        fill.setColor(0xFFFFFFFF);
        corner.setColor(0xFFFF3B3B);
        corner.setStyle(Paint.Style.STROKE);
        // Square caps extend each line by half the stroke, so the two arms of a corner meet
        // without a notch.
        corner.setStrokeCap(Paint.Cap.SQUARE);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect b = getBounds();
        canvas.drawRect(b, fill);
        // The stroke is 1/60 of the shorter side but at least 2 px: 600 px gives 10, 90 px gives
        // 1.5 raised to 2. The arms are 1/8 of the shorter side, 75 px for 600.
        float stroke = Math.max(2, Math.min(b.width(), b.height()) / 60f);
        corner.setStrokeWidth(stroke);
        float len = Math.min(b.width(), b.height()) / 8f;
        // Each line is inset by half the stroke so it lies fully inside the bounds.
        float l = b.left + stroke / 2, t = b.top + stroke / 2, r = b.right - stroke / 2, bt = b.bottom - stroke / 2;
        canvas.drawLine(l, t, l + len, t, corner);
        canvas.drawLine(l, t, l, t + len, corner);
        canvas.drawLine(r, t, r - len, t, corner);
        canvas.drawLine(r, t, r, t + len, corner);
        canvas.drawLine(l, bt, l + len, bt, corner);
        canvas.drawLine(l, bt, l, bt - len, corner);
        canvas.drawLine(r, bt, r - len, bt, corner);
        canvas.drawLine(r, bt, r, bt - len, corner);
    }

    @Override
    public void setAlpha(int alpha) {
        fill.setAlpha(alpha);
        corner.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fill.setColorFilter(colorFilter);
        corner.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because setAlpha can make both paints see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
