package com.galvivo.utils;

import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.HomeTabs;

import java.util.ArrayList;
import java.util.List;

/** Defaults used when the server config has none. */
public class GCDefaultConst {

    public static final String VIP_PAGE = "vip";

    /**
     * The bottom tabs: server config "config.home.tabs" when present, else home (f0), rankings
     * (f7), rooms (f13) and me (f1).
     */
    public static List<HomeTabs> getHomeTabs() {
        List<HomeTabs> tabs = null;
        try {
            HomeTabs[] configured = GlobalConfig.getInstance().getConfig("config.home.tabs", HomeTabs[].class, null);
            if (configured != null && configured.length > 0) {
                tabs = new ArrayList<>(java.util.Arrays.asList(configured));
            }
        } catch (RuntimeException ignored) {
        }
        if (tabs == null) {
            tabs = new ArrayList<>();
            tabs.add(new HomeTabs("f0", "f0", "首页", true));
            tabs.add(new HomeTabs("f7", "f7", "排行", false));
            tabs.add(new HomeTabs("f13", "f13", "一起看", false));
            tabs.add(new HomeTabs("f1", "f1", "我的", false));
        }
        return tabs;
    }
}
