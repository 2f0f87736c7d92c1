/*
 * Measures every visible child to one fixed cell size and places it by its index among the visible
 * children, row by row. cellWidth is shared by onMeasure and onLayout, so both passes agree on the
 * cells. GONE children are skipped in both passes and leave no gap.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows of columnCount equal columns; each cell is as high as its width
 * times gridRate.
 */
public class CustomGridView extends ViewGroup {

    private int columnCount = 3;
    private float gridRate = 1f;
    /**
     * An 8dp gap between columns and between rows, fixed at construction.
     */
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
    public void setColumnCount(int columnCount) {
        // Clamped to 1 so that the divisions in cellWidth and in the row count never divide by
        // zero.
        this.columnCount = Math.max(1, columnCount);
        requestLayout();
    }

    private int cellWidth(int width) {
        // Example: a width of 1000px with no padding, spacing of 24px and 3 columns gives inner
        // 952 and cells 317px wide; the leftover pixel stays empty on the right.
        int inner = width - getPaddingLeft() - getPaddingRight() - spacing * (columnCount - 1);
        return Math.max(0, inner / columnCount);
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
        // Ceiling division: 7 visible children in 3 columns give 3 rows.
        int rows = (count + columnCount - 1) / columnCount;
        // The height ignores heightMeasureSpec, so the grid always asks for room for all its rows.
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
            int left = getPaddingLeft() + (index % columnCount) * (cellW + spacing);
            int top = getPaddingTop() + (index / columnCount) * (cellH + spacing);
            child.layout(left, top, left + cellW, top + cellH);
            index++;
        }
    }
}
