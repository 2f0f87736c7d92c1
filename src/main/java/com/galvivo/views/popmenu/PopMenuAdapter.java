package com.galvivo.views.popmenu;

import android.view.View;

import java.util.List;

/**
 * Makes and fills the item views of a pop-up menu of T items.
 */
public abstract class PopMenuAdapter<T> {

    private List<T> items;

    public void setItems(List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    public abstract View createItemView();

    public abstract void onBindItem(View itemView, T data, int position);

    /** An item was tapped; the menu closes after this. */
    public void onItemClick(View view, T data, int position) {
    }
}
