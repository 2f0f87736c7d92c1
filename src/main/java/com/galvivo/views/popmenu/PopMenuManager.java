/*
 * Shows pop-up menus, at most one at a time, through one shared instance. Each show dismisses the
 * window held before, binds a PopMenuView to an adapter with dismiss as its tap callback, and
 * opens it as a focusable PopupWindow that an outside touch closes.
 */
package com.galvivo.views.popmenu;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Shows pop-up menus next to a view, one at a time.
 */
public class PopMenuManager {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(View view, String menu, int position);
    }

    private static final PopMenuManager INSTANCE = new PopMenuManager();
    private PopupWindow popupWindow;

    public static PopMenuManager getInstance() {
        return INSTANCE;
    }

    /** Shows menuView filled by adapter below anchor, moved by the offsets. */
    public <T> PopMenuView<T> showMenu(View anchor, int xOffset, int yOffset, int gravity,
                                       PopMenuView<T> menuView, PopMenuAdapter<T> adapter) {
        dismiss();
        menuView.bind(adapter, this::dismiss);
        popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Transparent, so only the menu view's own look shows around the items.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // A gravity of 0 means none was given and falls back to START.
        popupWindow.showAsDropDown(anchor, xOffset, yOffset, gravity == 0 ? Gravity.START : gravity);
        return menuView;
    }

    /** Shows a row of text items above anchor. */
    public void showMenu(View anchor, List<String> menus, final OnMenuItemClickListener listener) {
        // Density turns dp into pixels: 12dp padding at density 2 is 24 pixels left and right and
        // 12 above and below.
        final float density = anchor.getResources().getDisplayMetrics().density;
        PopMenuView<String> menuView = new PopMenuView<>(anchor.getContext());
        menuView.setBackgroundColor(0xE6333333);
        PopMenuAdapter<String> adapter = new PopMenuAdapter<String>() {
            @Override
            public View createItemView() {
                TextView textView = new TextView(anchor.getContext());
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                int pad = Math.round(12 * density);
                textView.setPadding(pad, pad / 2, pad, pad / 2);
                return textView;
            }

            @Override
            public void onBindItem(View itemView, String data, int position) {
                ((TextView) itemView).setText(data);
            }

            @Override
            public void onItemClick(View view, String data, int position) {
                // With a null listener a tap only closes the menu.
                if (listener != null) {
                    listener.onMenuItemClick(view, data, position);
                }
            }
        };
        adapter.setItems(menus);
        menuView.bind(adapter, this::dismiss);
        // With the default layout the item container is a vertical LinearLayout, turned horizontal
        // here so the items form a row.
        if (menuView.getChildAt(0) instanceof android.widget.LinearLayout) {
            ((android.widget.LinearLayout) menuView.getChildAt(0)).setOrientation(android.widget.LinearLayout.HORIZONTAL);
        }
        dismiss();
        popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // A drop-down starts below the anchor; moving it up by the anchor's height plus 40dp puts
        // its top 40dp above the anchor's top, e.g. -120 - 120 = -240 pixels for a 120 pixel
        // anchor at density 3.
        popupWindow.showAsDropDown(anchor, 0, -anchor.getHeight() - Math.round(40 * density));
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Cleared even when an outside touch already closed the window, so a later dismiss does
        // nothing.
        popupWindow = null;
    }
}
