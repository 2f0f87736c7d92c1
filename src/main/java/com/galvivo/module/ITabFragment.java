package com.galvivo.module;

import com.galvivo.event.TabEvent;
import com.galvivo.user.event.UserEvent;

/**
 * A page of the main screen's bottom tabs. MainTabActivity hands it the back press first and
 * passes on the tab and user events; it is told when its tab is shown or hidden.
 */
public interface ITabFragment {

    /** Returns true when the page used the back press itself. */
    boolean onBackPressed();

    void onTabEvent(TabEvent event);

    void onUserEvent(UserEvent event);

    /** The page's tab was selected. */
    default void onTabShown() {
    }

    /** Another tab was selected. */
    default void onTabHidden() {
    }
}
