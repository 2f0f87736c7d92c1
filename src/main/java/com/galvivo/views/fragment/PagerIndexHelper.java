package com.galvivo.views.fragment;

import android.graphics.Canvas;
import android.view.View;

/**
 * Works out where the indicator under the titles goes, between the title at position and the
 * next one by offset, and hands that place to an OnDrawIndicatorCallback to draw.
 */
public class PagerIndexHelper {

    public interface OnDrawIndicatorCallback {
        void drawIndicator(Canvas canvas, int left, int top, int right, int bottom);
    }

    private Canvas canvas;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private boolean ready;

    public void drawIndicator(PagerTitleScroller scroller, Canvas canvas, int position, float offset) {
        this.canvas = canvas;
        View current = scroller.getTitleView(position);
        if (current == null) {
            ready = false;
            return;
        }
        float l = current.getLeft();
        float r = current.getRight();
        View next = scroller.getTitleView(position + 1);
        if (next != null && offset > 0) {
            l += (next.getLeft() - l) * offset;
            r += (next.getRight() - r) * offset;
        }
        left = (int) l;
        right = (int) r;
        top = current.getBottom();
        bottom = current.getBottom();
        ready = true;
    }

    /** Has the callback draw the indicator worked out by the last drawIndicator. */
    public void notifyDrawIndicator(OnDrawIndicatorCallback callback) {
        if (ready && callback != null && canvas != null) {
            callback.drawIndicator(canvas, left, top, right, bottom);
        }
    }
}
