package com.galvivo.views.widgets.drawer;

import android.view.View;

/**
 * Told when a DrawerView has closed.
 */
public interface DrawerListener {

    void onClosed(View drawerView);
}
