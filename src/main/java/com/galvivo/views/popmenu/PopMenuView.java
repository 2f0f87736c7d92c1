package com.galvivo.views.popmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

/**
 * The content of a pop-up menu: getMenuLayoutId() (a ViewGroup that takes the items) or a plain
 * vertical list, filled by a PopMenuAdapter.
 */
public class PopMenuView<T> extends FrameLayout {

    private ViewGroup itemContainer;

    public PopMenuView(Context context) {
        super(context);
    }

    public int getMenuLayoutId() {
        return 0;
    }

    /** The size of the menu, or null to wrap its items. */
    public LinearLayout.LayoutParams getMenuLayoutParams() {
        return null;
    }

    /** Builds the item views; a tap calls onItemClick and then onItemTapped. */
    void bind(final PopMenuAdapter<T> adapter, final Runnable onItemTapped) {
        removeAllViews();
        View menu = null;
        if (getMenuLayoutId() != 0) {
            menu = LayoutInflater.from(getContext()).inflate(getMenuLayoutId(), this, false);
        }
        if (menu instanceof ViewGroup) {
            itemContainer = (ViewGroup) menu;
        } else {
            LinearLayout list = new LinearLayout(getContext());
            list.setOrientation(LinearLayout.VERTICAL);
            itemContainer = list;
        }
        LinearLayout.LayoutParams params = getMenuLayoutParams();
        addView(itemContainer, params != null ? new LayoutParams(params.width, params.height)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        List<T> items = adapter.getItems();
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final T data = items.get(i);
            View itemView = adapter.createItemView();
            adapter.onBindItem(itemView, data, position);
            itemView.setOnClickListener(v -> {
                adapter.onItemClick(v, data, position);
                onItemTapped.run();
            });
            itemContainer.addView(itemView);
        }
    }
}
