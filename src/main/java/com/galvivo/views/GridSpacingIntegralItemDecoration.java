/*
 * Gives each grid cell left, right and bottom offsets so that columns share the spacing evenly,
 * and leaves items that span the whole row with no offset. Nothing happens unless the RecyclerView
 * uses a GridLayoutManager.
 */
package com.galvivo.views;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the cells of the points-shop grid; full-row items (the header) get none.
 */
public class GridSpacingIntegralItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridSpacingIntegralItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        // This cast relies on the GridLayoutManager check above.
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        if (lp.getSpanSize() == spanCount) {
            return;
        }
        int column = lp.getSpanIndex();
        // Neighbouring cells add up to one spacing: with spacing 12 and 3 spans, columns get
        // (left, right) of (12, 4), (8, 8) and (4, 12).
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        outRect.bottom = spacing;
    }
}
