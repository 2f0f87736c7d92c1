/*
 * Builds a bottom-anchored dialog whose content is a scrollable vertical column of text rows, one
 * per ItemData given to setItems. A tap on a row calls the registered listener with that row's
 * item and then dismisses the dialog, so subclasses only build the items and react in the
 * listener. Selected items are coloured red, the rest dark grey.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet listing choices; a tap reports the chosen item and closes it.
 */
public class DialogSelector extends Dialog {

    /**
     * One row: position is a value the caller chooses and gets back on click, text is the label,
     * and selected only changes the row's colour.
     */
    public static class ItemData {
        public int position;
        public String text;
        public boolean selected;

        public ItemData(int position, String text, boolean selected) {
            this.position = position;
            this.text = text;
            this.selected = selected;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ItemData data);
    }

    /**
     * The column inside the ScrollView; its child views are rebuilt on every setItems.
     */
    private final LinearLayout list;
    private final List<ItemData> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public DialogSelector(Context context) {
        super(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(list);
        setContentView(scrollView);
        // getWindow can be null; when present, the window is pinned to the bottom, full width, and
        // as tall as its content.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Replaces every row: both the item list and the views are cleared first, so a second call
     * does not duplicate rows. The padding is 14dp in pixels, e.g. 42 px at density 3.
     */
    public void setItems(List<ItemData> data) {
        items.clear();
        items.addAll(data);
        list.removeAllViews();
        int pad = Math.round(14 * getContext().getResources().getDisplayMetrics().density);
        for (final ItemData item : items) {
            TextView row = new TextView(getContext());
            row.setText(item.text);
            row.setGravity(Gravity.CENTER);
            row.setPadding(pad, pad, pad, pad);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setTextColor(item.selected ? 0xFFFF3B3B : Color.DKGRAY);
            // The listener is read at click time, so it may be set after setItems; the dialog
            // closes even when no listener is set.
            row.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
                dismiss();
            });
            list.addView(row);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
