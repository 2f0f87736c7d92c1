package com.galvivo.danmu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.danmu.contract.IDanmuItemView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Draws the bullet comments running across the player, one frame every frameInterval ms while it
 * has items (each frame moves an item by its share of the view's width); an item is dropped once
 * it has left the left edge.
 */
public class DanmuView extends View {

    public static final int frameInterval = 16;

    private final List<IDanmuItemView> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            for (IDanmuItemView item : items) {
                item.advance(getWidth());
            }
            invalidate();
            if (!items.isEmpty()) {
                postDelayed(this, frameInterval);
            }
        }
    };

    public DanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void add(IDanmuItemView item) {
        items.add(item);
        if (items.size() == 1) {
            postDelayed(frame, frameInterval);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Iterator<IDanmuItemView> iterator = items.iterator();
        while (iterator.hasNext()) {
            IDanmuItemView item = iterator.next();
            if (item.getModel().offsetX - item.getModel().originX > getWidth() + item.measureWidth()) {
                iterator.remove();
            } else {
                item.draw(paint, textPaint, canvas);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(frame);
    }
}
