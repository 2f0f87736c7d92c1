package com.galvivo.module;

import com.galvivo.event.TabEvent;
import com.galvivo.module.web.FragmentWeb;
import com.galvivo.user.event.UserEvent;

/**
 * The web tab (f4): the web page fragment opened on its home page (the visited pages); back
 * steps back through the pages first.
 */
public class FragmentWebHome extends FragmentWeb implements ITabFragment {

    @Override
    protected void initView() {
        super.initView();
        loadHomePage();
    }

    @Override
    public void onTabEvent(TabEvent event) {
    }

    @Override
    public void onUserEvent(UserEvent event) {
    }
}
