/*
 * Base of the player menus. Subclasses supply a title, item labels, the index to mark and the
 * action for a choice, and onCreateDialog builds a scrollable column from them. getItems and
 * getSelectedIndex are read once, when the dialog is created, so the list does not change while it
 * is open and a subclass's data must be set before it is shown.
 */
package com.galvivo.module.player.menus;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.List;

/**
 * A player menu: a titled column of choices on the right of the screen, the current one marked.
 * A choice calls onItemSelected and closes the menu.
 */
abstract class MenuListDialog extends DialogFragment {

    abstract String getTitle();

    abstract List<String> getItems();

    /** Index of the marked item, -1 for none. */
    abstract int getSelectedIndex();

    abstract void onItemSelected(int index);

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Truncated density scales all paddings, e.g. 3.5 becomes 3, giving 48 px of column
        // padding.
        int dp = (int) getResources().getDisplayMetrics().density;
        LinearLayout column = new LinearLayout(requireContext());
        column.setOrientation(LinearLayout.VERTICAL);
        // An ARGB colour: partly transparent black behind the white items.
        column.setBackgroundColor(0xCC000000);
        column.setPadding(16 * dp, 16 * dp, 16 * dp, 16 * dp);
        TextView title = new TextView(requireContext());
        title.setText(getTitle());
        title.setTextColor(Color.GRAY);
        column.addView(title);
        List<String> items = getItems();
        int selected = getSelectedIndex();
        for (int i = 0; i < items.size(); i++) {
            TextView item = new TextView(requireContext());
            item.setText(items.get(i));
            // Only the item at the marked index is red; -1 or an index past the end marks none.
            item.setTextColor(i == selected ? 0xFFFF4A4A : Color.WHITE);
            item.setPadding(0, 10 * dp, 0, 10 * dp);
            // Copied to a final local because the lambda cannot capture the changing loop
            // variable.
            final int index = i;
            item.setOnClickListener(v -> {
                onItemSelected(index);
                // Runs after onItemSelected, so the choice is handled before the menu closes.
                // Allowing state loss lets it close even after the host has saved its state.
                dismissAllowingStateLoss();
            });
            column.addView(item);
        }
        ScrollView scroll = new ScrollView(requireContext());
        scroll.addView(column);
        dialog.setContentView(scroll);
        Window window = dialog.getWindow();
        if (window != null) {
            // END gravity places the window against the trailing edge, which is the right side in
            // left-to-right layouts.
            window.setGravity(Gravity.END);
        }
        return dialog;
    }
}
