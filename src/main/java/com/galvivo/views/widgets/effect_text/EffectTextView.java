/*
 * Paints the text with a gradient from the text colour to white and back, then moves that gradient
 * to the right on every frame. onSizeChanged builds the gradient for the current width. onDraw
 * shifts it and schedules the next draw 40 ms later, so the sweep runs for as long as the view is
 * drawn.
 */
package com.galvivo.views.widgets.effect_text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text with a light band sweeping across it.
 */
public class EffectTextView extends AppCompatTextView {

    private final Matrix matrix = new Matrix();
    private LinearGradient gradient;
    private float shift;

    public EffectTextView(Context context) {
        super(context);
    }

    public EffectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int color = getCurrentTextColor();
        // The band starts one width to the left of the text, so with no shift the clamped gradient
        // shows only the text colour.
        gradient = new LinearGradient(-w, 0, 0, 0, new int[]{color, 0xFFFFFFFF, color},
                new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
        getPaint().setShader(gradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (gradient != null) {
            // Each step is a thirtieth of the width, and after passing twice the width the band
            // restarts from the left.
            shift += getWidth() / 30f;
            if (shift > 2 * getWidth()) {
                shift = 0;
            }
            matrix.setTranslate(shift, 0);
            gradient.setLocalMatrix(matrix);
            postInvalidateDelayed(40);
        }
        super.onDraw(canvas);
    }
}
