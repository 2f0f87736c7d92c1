/*
 * Vertical tab button that inflates the given layout, or adds one bare TextView when the resource
 * id is not positive, and uses the first TextView found depth-first to show the tab name.
 * setChecked stores the state and marks the layout selected; it and each colour or name setter
 * call updateName, so the text and colour always match the current state whatever order the
 * setters run in.
 */
package com.galvivo.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bottom tab button: the given layout's first TextView shows the tab name in the checked or
 * unchecked colour; the checked state goes to every child as selected.
 */
public class TabButtonLayout extends LinearLayout {

    private TextView nameView;
    private boolean checked;
    private int colorChecked;
    private int colorUnchecked;
    private String nameChecked;
    private String nameUnchecked;
    private String pluginName;
    private String pluginViewClassName;

    public TabButtonLayout(Context context, int layoutRes) {
        super(context);
        setOrientation(VERTICAL);
        // Any id of 0 or below, such as -1, gets the bare TextView.
        if (layoutRes > 0) {
            LayoutInflater.from(context).inflate(layoutRes, this, true);
        } else {
            // a tab without a layout of its own (-1): its name alone
            addView(new TextView(context));
        }
        // Stays null if the layout has no TextView; updateName then does nothing.
        nameView = findTextView(this);
    }

    /**
     * Pre-order search: the view itself if it is a TextView, otherwise the first match found among
     * its children in order, or null.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setSelected(checked);
        updateName();
    }

    public void setColorChecked(int color) {
        colorChecked = color;
        updateName();
    }

    public void setColorUnchecked(int color) {
        colorUnchecked = color;
        updateName();
    }

    public void setNameChecked(String name) {
        nameChecked = name;
        updateName();
    }

    public void setNameUnchecked(String name) {
        nameUnchecked = name;
        updateName();
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public void setPluginViewClassName(String pluginViewClassName) {
        this.pluginViewClassName = pluginViewClassName;
    }

    /**
     * Before any setter runs, the name is null and both colours are 0, which is fully transparent.
     */
    private void updateName() {
        if (nameView == null) {
            return;
        }
        // A checked tab whose nameChecked was never set shows empty text.
        nameView.setText(checked ? nameChecked : nameUnchecked);
        nameView.setTextColor(checked ? colorChecked : colorUnchecked);
    }
}
