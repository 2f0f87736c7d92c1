/*
 * Puts the spacing to the left of every item except the first in adapter order, so gaps appear
 * only between the items of a horizontal list.
 */
package com.galvivo.views;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing between the items of a horizontal room list.
 */
public class LineItemRoomDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public LineItemRoomDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Position 0 and views with no position (-1) get no offset.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = spacing;
        }
    }
}
