/*
 * Static helpers that turn home tab entries, identified by string ids such as "f0" or "f10_2",
 * into fragments, icons, layouts and bottom bar buttons. The tab list comes from GCDefaultConst;
 * getDefaultTabId and findTab search it, and populateTabs builds one TabButtonLayout per shown
 * entry through createTabButton and applyTabColors. populateTabs also replaces the shared
 * sTabHeight that getTabHeight reports. Tab changes are announced by posting a TabEvent on the
 * default EventBus.
 */
package com.galvivo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.galvivo.base.BaseFragment;
import com.galvivo.event.TabEvent;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.FragmentDiscover;
import com.galvivo.module.FragmentListPlayer;
import com.galvivo.module.FragmentLiveHost;
import com.galvivo.module.FragmentMine;
import com.galvivo.module.FragmentPlanet;
import com.galvivo.module.FragmentPlugin;
import com.galvivo.module.FragmentWebHome;
import com.galvivo.module.download.FragmentThunder;
import com.galvivo.module.home.FragmentHomeHost;
import com.galvivo.module.rank.FragmentRankPagerHost;
import com.galvivo.module.room.center.FragmentRoomHost;
import com.galvivo.net.data.HomeTabs;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IRepluginProvider;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.UIUtils;
import com.galvivo.views.TabButtonLayout;
import com.llkjixsjie.android.R;
import com.elneren.lib.skin.MaxSkinManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TabHelper {
    /**
     * Starts at 48 dp and is overwritten by populateTabs with the tab container's layout height.
     */
    private static int sTabHeight = UIUtils.dp2px(GlobalApp.getApplication(), 48);


    /**
     * Fixed ids map to built-in fragments. Any other non-empty id that has a plugin view name gets
     * a FragmentPlugin carrying the plugin and view names as arguments; otherwise the result is
     * null. For example, ("f3", null, null) returns null. mTabId must be non-null, because equals
     * is called on it.
     */
    public static BaseFragment createFragment(String mTabId, String mPluginName, String mPluginViewName) {
        if (mTabId.equals("f0")) {
            return new FragmentHomeHost();
        } else if (mTabId.equals("f1")) {
            return new FragmentMine();
        } else if (mTabId.equals("f2")) {
            return new FragmentPlanet();
        } else if (mTabId.equals("f4")) {
            return new FragmentWebHome();
        } else if (mTabId.equals("f5")) {
            return new FragmentListPlayer();
        } else if (mTabId.equals("f7")) {
            return new FragmentRankPagerHost();
        } else if (mTabId.equals("f8")) {
            return new FragmentLiveHost();
        } else if (mTabId.equals("f10")||mTabId.equals("f10_2")||mTabId.equals("f10_3")||mTabId.equals("f10_4")) {
            FragmentDiscover fragmentDiscover = new FragmentDiscover();
            fragmentDiscover.setTabId(mTabId);
            return fragmentDiscover;
        } else if (mTabId.equals("f11")) {
            return new FragmentThunder();
        }  else if (mTabId.equals("f13")) {
            return new FragmentRoomHost();
        } else if (!TextUtils.isEmpty(mTabId) && !TextUtils.isEmpty(mPluginViewName)) {
            FragmentPlugin fragment = new FragmentPlugin();
            Bundle bundle = new Bundle();
            bundle.putString("fragment_plugin_view_name", mPluginViewName);
            bundle.putString("fragment_plugin_name", mPluginName);
            fragment.setArguments(bundle);
            return fragment;
        }
        return null;
    }

    /**
     * Picks the first tab marked default. If that is a plugin tab whose plugin is missing or not
     * installed, the first non-plugin tab wins. For example, with [plugin A (default, not
     * installed), native B], the result is B's id.
     */
    public static String getDefaultTabId() {
        IRepluginProvider provider = (IRepluginProvider) ComponentManager.getInstance().getProvider(IRepluginProvider.class);
        List<HomeTabs> tabs = GCDefaultConst.getHomeTabs();
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).isDefault()) {
                if (!TextUtils.isEmpty(tabs.get(i).getPluginViewName()) && (provider == null || !provider.isPluginInstalled(tabs.get(i).getPluginName()))) {
                    for (int j = 0; j < tabs.size(); j++) {
                        if (TextUtils.isEmpty(tabs.get(j).getPluginViewName())) {
                            return tabs.get(j).getId();
                        }
                    }
                    // Every tab is a plugin tab, so the default's id is returned even though its
                    // plugin is unavailable.
                    return tabs.get(i).getId();
                } else {
                    return tabs.get(i).getId();
                }

            }
        }
        // With no default tab, the first tab is used; an empty list yields "".
        if (tabs.isEmpty()) {
            return "";
        }
        return tabs.get(0).getId();
    }

    /**
     * Linear search by id; TextUtils.equals lets null ids compare without throwing. Returns null
     * when no tab matches.
     */
    public static HomeTabs findTab(String tabId) {
        List<HomeTabs> tabs = GCDefaultConst.getHomeTabs();
        for (int i = 0; i < tabs.size(); i++) {
            if (TextUtils.equals(tabs.get(i).getId(), tabId)) {
                return tabs.get(i);
            }
        }
        return null;
    }

    /**
     * Returns -1 for ids with no icon. Some ids share icons: f2 and f10 both use tab_icon_2.
     */
    public static int getTabIconRes(String tabId) {
        if (tabId.equals("f0")) {
            return R.mipmap.tab_icon_1;
        } else if (tabId.equals("f1")) {
            return R.mipmap.tab_icon_4;
        } else if (tabId.equals("f2")) {
            return R.mipmap.tab_icon_2;
        } else if (tabId.equals("f3")) {
            return R.mipmap.tab_icon_3;
        } else if (tabId.equals("f4")||tabId.equals("f10_4")) {
            return R.mipmap.tab_icon_5;
        } else if (tabId.equals("f5")||tabId.equals("f10_2")) {
            return R.mipmap.tab_icon_6;
        } else if (tabId.equals("f6")) {
            return R.mipmap.tab_icon_7;
        } else if (tabId.equals("f7")) {
            return R.mipmap.tab_icon_8;
        } else if (tabId.equals("f8")) {
            return R.mipmap.tab_icon_9;
        } else if (tabId.equals("f9")) {
            return R.mipmap.tab_icon_10;
        } else if (tabId.equals("f10")) {
            return R.mipmap.tab_icon_2;
        } else if (tabId.equals("f11")) {
            return R.mipmap.tab_icon_12;
        } else if (tabId.equals("f12")) {
            return R.mipmap.tab_icon_13;
        }  else if (tabId.equals("f13")) {
            return R.mipmap.tab_icon_14;
        } else if (tabId.equals("f10_3")) {
            return R.mipmap.tab_icon_15;
        }

        return -1;
    }

    public static int getTabHeight() {
        return sTabHeight;
    }

    /**
     * Only MainTabActivity has the bottom bar, so any other activity gets 0.
     */
    public static int getTabHeightForActivity(FragmentActivity activity) {
        if (activity instanceof MainTabActivity) {
            return getTabHeight();
        } else {
            return 0;
        }
    }

    /**
     * 根据id获取 布局ID
     *
     * @param fid tabId
     */
    public static int getTabLayoutRes(String fid) {
        // Only the home, mine, discover-family, rank and room ids have a layout; every other id
        // yields -1.
        if (fid.equals("f0")) {
            return R.layout.tab_home_layout;
        } else if (fid.equals("f1")) {
            return R.layout.tab_mine_layout;
        }  else if ((fid.equals("f10"))||(fid.equals("f10_2"))||(fid.equals("f10_3"))||(fid.equals("f10_4"))) {
            return R.layout.tab_discover_layout;
        }  else if (fid.equals("f7")) {
            return R.layout.tab_rank_layout;
        }  else if (fid.equals("f13")) {
            return R.layout.tab_room_layout;
        } else {

            return  -1;
        }

    }


    /**
     * Reads the function list from global config, defaulting to empty, and keeps only entries
     * marked shown. A new list is always returned, never null.
     */
    public static List<HomeTabs> getFunctionTabs() {
        List<HomeTabs> storeTabs = GlobalConfig.getInstance().getList("config.function.list", HomeTabs.class, new ArrayList<>());
        List<HomeTabs> shownTabs = new ArrayList<>();
        if (storeTabs != null) {
            for (int i = 0; i < storeTabs.size(); i++) {
                if (storeTabs.get(i).isShow()) {
                    shownTabs.add(storeTabs.get(i));
                }
            }
        }
        return shownTabs;
    }

    public static void populateTabs(LinearLayout view) {
        List<HomeTabs> tabs = GCDefaultConst.getHomeTabs();

        // Clears old buttons first so repeated calls rebuild the bar instead of appending to it.
        view.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).isShow()) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // With weight 1 and WRAP_CONTENT width, the row's leftover width is shared equally
                // among the buttons.
                params.weight = 1;
                TabButtonLayout button = createTabButton(view.getContext(), tabs.get(i));
                if (button != null) {
                    view.addView(button, params);
                }
            }
        }

        // Stores the container's layout height as given; if that is a MATCH_PARENT or WRAP_CONTENT
        // constant, that negative value is what getTabHeight returns.
        sTabHeight = view.getLayoutParams().height;
    }

    /**
     * 初始化 底部tab，
     *
     * @param context context
     * @param bean    bean
     */
    private static TabButtonLayout createTabButton(Context context, HomeTabs bean) {

        TabButtonLayout button = new TabButtonLayout(context, getTabLayoutRes(bean.getId()));
        button.setGravity(Gravity.CENTER);
        applyTabColors(context, button);

        // The tag carries the tab id. The checked and unchecked names are the same, and the button
        // starts unchecked.
        button.setTag(bean.getId());
        button.setPluginViewClassName(bean.getPluginViewName());
        button.setPluginName(bean.getPluginName());
        button.setChecked(false);
        button.setNameChecked(bean.getName());
        button.setNameUnchecked(bean.getName());

        return button;
    }

    /** The tab's name colours from the current skin (again when a skin is applied). */
    public static void applyTabColors(Context context, TabButtonLayout button) {
        // A skin colour of -1 counts as not provided and falls back to the app colour. That value
        // is also opaque white (0xFFFFFFFF), so a pure white skin colour is replaced too.
        int normalColor = MaxSkinManager.getInstance().getSkinColor(context, R.color.skin_tabbar_normal_text_color);
        int selectColor = MaxSkinManager.getInstance().getSkinColor(context, R.color.skin_tabbar_select_text_color);

        if (normalColor == -1) {
            normalColor = GlobalApp.getContext().getColor(R.color.bColorTabUnselected);
        }
        if (selectColor == -1) {
            selectColor = GlobalApp.getContext().getColor(R.color.color_find_tab_indicator_start);
        }
        button.setColorChecked(selectColor);
        button.setColorUnchecked(normalColor);
    }

    /**
     * Builds a TabEvent with 0 passed to its constructor, sets the target tab id, and posts it on
     * the default EventBus to whichever subscribers are registered.
     */
    public static void postTabEvent(String tabId) {
        TabEvent event = new TabEvent(0);
        event.tabId = tabId;
        EventBus.getDefault().post(event);
    }
}
