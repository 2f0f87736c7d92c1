package com.galvivo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galvivo.base.BaseActivity;
import com.galvivo.event.TabColorChangeEvent;
import com.galvivo.event.TabEvent;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.feature.safecheck.SafeCheckManager;
import com.galvivo.utils.TokenHelper;
import com.galvivo.event.UnreadMsgEvent;
import com.galvivo.module.ITabFragment;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.data.BaseResp;
import com.galvivo.net.data.HomeTabs;
import com.galvivo.net.data.UnreadMsgInfo;
import com.galvivo.user.UserProvider;
import com.galvivo.user.event.UserEvent;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.TabButtonLayout;
import com.llkjixsjie.android.R;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: a bottom tab bar built by TabHelper from the configured tabs, and one page
 * per tab, made when its tab is first shown and hidden while another tab is shown. It keeps the
 * unread message counts for the "me" tab.
 */
public class MainTabActivity extends BaseActivity implements View.OnClickListener {

    private static final String URL_UNREAD_MSG = "/api/ex/v3/message/unread";

    private LinearLayout tabLayout;
    private String currentTabId;
    private UnreadMsgInfo unreadMsgInfo;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MainTabActivity.class));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main_tab;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        tabLayout = findViewById(R.id.layout_tabs);
        TabHelper.populateTabs(tabLayout);
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setOnClickListener(this);
        }
        showTab(TabHelper.getDefaultTabId());
        // the splash preloaded it
        MaxAdsManager.getInstance().loadOrShowColdLaunchInterstitial(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A package that fails the integrity check keeps its dialog over the tabs and goes no further.
        if (!SafeCheckManager.getInstance().checkAppIntegrity(this)) {
            return;
        }
        requestUnreadMsgInfo();
        new TokenHelper().refreshToken();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        showTab((String) v.getTag());
    }

    /**
     * Shows the page of a tab in the bar (made on first use) and hides the others; ids of tabs
     * not in the bar are ignored.
     */
    private void showTab(String tabId) {
        if (TextUtils.isEmpty(tabId) || tabId.equals(currentTabId) || tabLayout.findViewWithTag(tabId) == null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        Fragment target = fm.findFragmentByTag(tabId);
        FragmentTransaction transaction = fm.beginTransaction();
        if (target == null) {
            HomeTabs tab = TabHelper.findTab(tabId);
            target = TabHelper.createFragment(tabId, tab.getPluginName(), tab.getPluginViewName());
            if (target == null) {
                return;
            }
            transaction.add(R.id.layout_content, target, tabId);
        }
        for (Fragment fragment : fm.getFragments()) {
            if (fragment != target && !fragment.isHidden() && isTabPage(fragment)) {
                transaction.hide(fragment);
                if (fragment instanceof ITabFragment) {
                    ((ITabFragment) fragment).onTabHidden();
                }
            }
        }
        transaction.show(target);
        transaction.commitNow();
        if (target instanceof ITabFragment) {
            ((ITabFragment) target).onTabShown();
        }
        currentTabId = tabId;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View button = tabLayout.getChildAt(i);
            if (button instanceof TabButtonLayout) {
                ((TabButtonLayout) button).setChecked(tabId.equals(button.getTag()));
            }
        }
    }

    private boolean isTabPage(Fragment fragment) {
        return fragment.getTag() != null && tabLayout.findViewWithTag(fragment.getTag()) != null;
    }

    private Fragment getCurrentFragment() {
        return currentTabId == null ? null : getSupportFragmentManager().findFragmentByTag(currentTabId);
    }

    /** The unread counts of the message centre, or null for a guest or before they arrive. */
    public UnreadMsgInfo getUnreadMsgInfo() {
        return unreadMsgInfo;
    }

    /** Asks the server for the unread counts and posts them as an UnreadMsgEvent. */
    private void requestUnreadMsgInfo() {
        if (!UserProvider.getInstance().isLogin()) {
            setUnreadMsgInfo(null);
            return;
        }
        BaseApiService.getInstance().post(URL_UNREAD_MSG, new HashMap<>(), new HashMap<>())
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<String>(this) {
                    @Override
                    public void onSuccess(String response) throws Throwable {
                        BaseResp resp = new BaseResp(response);
                        if (resp.isSuccess()) {
                            setUnreadMsgInfo(resp.getData(UnreadMsgInfo.class));
                        }
                    }
                });
    }

    private void setUnreadMsgInfo(UnreadMsgInfo info) {
        unreadMsgInfo = info;
        EventBus.getDefault().post(new UnreadMsgEvent(info));
    }

    /** Kind 0 switches to event.tabId; every tab page gets the event. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabEvent(TabEvent event) {
        if (event.type == 0) {
            showTab(event.tabId);
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ITabFragment) {
                ((ITabFragment) fragment).onTabEvent(event);
            }
        }
    }

    /** Every tab page gets the event, and the unread counts are asked for again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ITabFragment) {
                ((ITabFragment) fragment).onUserEvent(event);
            }
        }
        requestUnreadMsgInfo();
    }

    /** A skin was applied: the tab bar takes its colours. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabColorChangeEvent(TabColorChangeEvent event) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            if (tabLayout.getChildAt(i) instanceof TabButtonLayout) {
                TabHelper.applyTabColors(this, (TabButtonLayout) tabLayout.getChildAt(i));
            }
        }
    }

    /** The shown page gets the back press first. */
    @Override
    public void onBackPressed() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof ITabFragment && ((ITabFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
