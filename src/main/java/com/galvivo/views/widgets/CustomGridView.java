package com.galvivo.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows of rawCount equal columns; each cell is as high as its width
 * times gridRate.
 */
public class CustomGridView extends ViewGroup {

    private int rawCount = 3;
    private float gridRate = 1f;
    private final int spacing;

    public CustomGridView(Context context) {
        this(context, null);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = Math.round(8 * context.getResources().getDisplayMetrics().density);
    }

    /** Cell height over cell width. */
    public void setGridRate(float gridRate) {
        this.gridRate = gridRate;
        requestLayout();
    }

    /** Columns per row. */
    public void setRawCount(int rawCount) {
        this.rawCount = Math.max(1, rawCount);
        requestLayout();
    }

    private int cellWidth(int width) {
        int inner = width - getPaddingLeft() - getPaddingRight() - spacing * (rawCount - 1);
        return Math.max(0, inner / rawCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellW = cellWidth(width);
        int cellH = Math.round(cellW * gridRate);
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(MeasureSpec.makeMeasureSpec(cellW, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellH, MeasureSpec.EXACTLY));
            count++;
        }
        int rows = (count + rawCount - 1) / rawCount;
        int height = getPaddingTop() + getPaddingBottom() + rows * cellH + Math.max(0, rows - 1) * spacing;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellW = cellWidth(r - l);
        int cellH = Math.round(cellW * gridRate);
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int left = getPaddingLeft() + (index % rawCount) * (cellW + spacing);
            int top = getPaddingTop() + (index / rawCount) * (cellH + spacing);
            child.layout(left, top, left + cellW, top + cellH);
            index++;
        }
    }
}
