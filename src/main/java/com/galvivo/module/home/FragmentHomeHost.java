/*
 * Hosts the home screen's tabbed pager. It asks PreloadManager for the category config and turns
 * the enabled entries into category or regular-tag pages, showing loading, retry or error states
 * while that list is empty. Categories arrive in two ways: the callback registered in
 * initPagerFragments and a HomeTagDataLoadEvent on the EventBus, which also cancels the 10-second
 * empty-result timeout. Page selection and banner switches update the search bar's type and a
 * colourful header image. setColorfulMode recolours the title tabs and the status bar, and
 * themeColorStates remembers, per category id, the last colour choice. Event handlers are
 * registered in onViewCreated and unregistered in onDestroyView.
 */
package com.galvivo.module.home;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galvivo.base.BaseListFragment;
import com.galvivo.card.FeedSearchLayoutCardImpl;
import com.galvivo.event.ColorfulModeChangeEvent;
import com.galvivo.event.HomeTagDataLoadEvent;
import com.galvivo.event.TabEvent;
import com.galvivo.event.TagPageBannerSwitchEvent;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.module.FragmentMoviesCategory;
import com.galvivo.module.ITabFragment;
import com.galvivo.module.feed.FragmentRegularTag;
import com.galvivo.module.integral.IntegralTaskManager;
import com.galvivo.module.personal.FragmentRecord;
import com.galvivo.net.data.ConfigCateList;
import com.galvivo.net.data.ConfigRanking;
import com.galvivo.user.event.UserEvent;
import com.galvivo.utils.DataProcessUtil;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.PreloadManager;
import com.galvivo.utils.StatisticsHelper;
import com.galvivo.utils.utils.BitmapUtils;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.views.ImageColorLayout;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PageData;
import com.galvivo.views.fragment.PagerHostFragmentN;
import com.galvivo.views.fragment.PagerIndexHelper;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.widgets.AbsStatefulLayout;
import com.llkjixsjie.android.R;
import com.elneren.lib.skin.MaxSkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentHomeHost extends PagerHostFragmentN<HomeTitleView> implements View.OnClickListener, PagerIndexHelper.OnDrawIndicatorCallback, ITabFragment {

    private ViewHolder viewHolder;
    /**
     * Created on the first indicator draw and reused after that.
     */
    private Paint strokePaint;
    /**
     * Decoded again each time initPagerFragments runs. drawIndicator draws nothing while this is
     * null.
     */
    private Bitmap indicatorBitmap;
    /**
     * A main-thread handler for the empty-result timeout. It is replaced on each final empty load
     * and cleared in onDestroy and onHomeTagDataLoadEvent.
     */
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;
    /**
     * The last mode given to setColorfulMode. Status-bar text is dark when this is false, and
     * onResume and onHiddenChanged reapply that.
     */
    private boolean colorfulEnabled;
    /**
     * Keyed by category id from ColorfulModeChangeEvent. onPageSelected treats an id with no entry
     * as colourful.
     */
    private final HashMap<Integer, Boolean> themeColorStates = new HashMap<>();

    /**
     * Target of the timeout. If the pager still has no pages after ten seconds, it replaces the
     * loading view with the retry error view. It does nothing once pages exist or before the views
     * are built.
     */
    private void reloadIfEmpty() {
        if (viewHolder == null || viewHolder.contentState == null) {
            return;
        }
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            return;
        }

        showRetryState();
    }

    /**
     * isTemp is unboxed, so it must not be null. For an empty temporary result, preloadAsync() is called and
     * retry is armed at once. For an empty final result, loading is shown and a 10-second timeout
     * is scheduled instead. The return value is always 0.
     */
    private Integer onCategoriesLoaded(ConfigCateList cateList, Boolean isTemp) {
        if (isTemp) {
            if (cateList == null || cateList.isEmpty()) {
                PreloadManager.INSTANCE.preloadAsync();
                showRetryState();
            } else {
                // A non-empty list builds tabs at once in both branches. The content state is not
                // switched here, unlike in onHomeTagDataLoadEvent.
                setupTabs(cateList);
            }
        } else {
            if (cateList == null || cateList.isEmpty()) {
                viewHolder.contentState.showLoading();
                // The handler and runnable are kept so onHomeTagDataLoadEvent can cancel the
                // timeout once data arrives. A timeout still pending from an earlier load is
                // cancelled first.
                if (timeoutHandler != null) {
                    timeoutHandler.removeCallbacks(timeoutRunnable);
                }
                timeoutHandler = new Handler(Looper.getMainLooper());
                timeoutRunnable = this::reloadIfEmpty;
                timeoutHandler.postDelayed(timeoutRunnable, 10000);
            } else {
                setupTabs(cateList);
            }
        }
        return 0;
    }

    /**
     * Runs as the callback passed to getUserPowerList in onViewCreated.
     */
    private void showAds() {
        MaxAdsManager.getInstance().loadOrShowHomeAds(requireActivity());
    }

    /**
     * Null or disabled entries are skipped and do not use up a tab position. An entry with a
     * negative id adds no page and does not use up a position either. For example, ids [5, -1, 7]
     * give tags at positions 0 and 1.
     */
    private void setupTabs(List<ConfigCateList.CateBean> dataList) {
        if (dataList == null) return;

        ArrayList<PageData> pageList = new ArrayList<>();
        int index = 0;
        for (ConfigCateList.CateBean model : dataList) {
            if (model == null || !model.enable()) {
                continue;
            }
            PageData pageData;

            // The mode picks the fragment class. Any mode other than PAGE_TYPE_CATEGORY gets
            // FragmentRegularTag.
            if (model.getMode() == HomePageData.PAGE_TYPE_CATEGORY) {
                // 影片分类
                pageData = new PageData(FragmentMoviesCategory.class);
            } else {
                // 常规标签
                pageData = new PageData(FragmentRegularTag.class);
            }
            if (model.getId() < 0) {
                continue;
            }
            HomePageData homePageData = new HomePageData(model.getMode(), model.getTypeId());
            homePageData.data = model;
            // Only non-category pages with theme colour enabled get a header, built for index 0,
            // the same index argument that onTagPageBannerSwitchEvent later varies. Other pages
            // keep a null header, which onPageSelected reads as not colourful.
            if (model.getMode() != HomePageData.PAGE_TYPE_CATEGORY && model.enableThemeColor()) {
                homePageData.colorfulHeader = DataProcessUtil.createColorfulHeader(model, 0);
            }
            // index grows only for pages actually added, so each tag's position equals its place
            // in pageList. createTitleView relies on this to flag the last tab.
            pageData.tag = new PagerTag(model.getName(), index++, homePageData);
            pageList.add(pageData);
        }
        // The whole list goes to PagerHostFragmentN, even when every entry was skipped and the
        // list is empty.
        setPageDataList(pageList);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Shows the error view; a click on it loads the categories again.
     */
    private void showRetryState() {
        // Null until initPagerFragments has created the views.
        if (viewHolder == null) {
            return;
        }
        // 点击后重新加载数据
        viewHolder.contentState.showError(v -> onRetryClick(v));
    }
    
    /**
     * 处理重试按钮点击事件
     */
    private void onRetryClick(View v) {
        // Showing loading first matters because onHomeTagDataLoadEvent acts only while the state
        // is PROGRESS, so a later result can replace this view.
        viewHolder.contentState.showLoading();
        PreloadManager.INSTANCE.reload(true);
    }


    @Override
    public void applySkin() {
        super.applySkin();
        if (titleViews != null && !titleViews.isEmpty()) {
            for (HomeTitleView view : titleViews) {
                view.updateStatus();
            }
        }
        if (viewHolder != null && viewHolder.titleScroll != null) {
            // The scroll view's first child must hold only HomeTitleView children, because each
            // child is cast.
            ViewGroup parentView = (ViewGroup) viewHolder.titleScroll.getChildAt(0);
            for (int i = 0; i < parentView.getChildCount(); i++) {
                HomeTitleView view = (HomeTitleView) parentView.getChildAt(i);
                // 非彩色模式下才更新
                if (!view.colorfulMode) {
                    view.setSelectColor(MaxSkinManager.getInstance().getSkinColor(getContext(), R.color.skin_home_focous_text_color), getResColor(R.color.color_333333));
                }
                view.updateStatus();
            }
        }
    }

    @Override
    public void updateStatusBarTextMode(boolean dark) {
        // The bar colour is read from the current skin on each call, so a skin change is picked up
        // the next time this runs.
        int barColor = MaxSkinManager.getInstance().getSkinColor(GlobalApp.getContext(), R.color.skin_tabbar_page_bg_color);
        super.updateStatusBarTextMode(dark, barColor);
    }

    @Override
    protected void initPagerFragments() {
        // Also runs again on a TabEvent with type 1, which registers the preload callback again.
        indicatorBitmap = BitmapUtils.decodeResource(R.drawable.xml_index_tab_indicator);
        // Rebuilt on every call, so a repeat triggered by TabEvent looks up the views again and
        // attaches the click listeners again.
        viewHolder = new ViewHolder(getLayoutView());
        viewHolder.downloadIcon.setOnClickListener(this);
        viewHolder.historyIcon.setOnClickListener(this);
        // Keeps one page on each side of the current page alive in the ViewPager.
        viewHolder.viewPager.setOffscreenPageLimit(1);
        
        // Results come back through onCategoriesLoaded.
        PreloadManager.INSTANCE.requestCateList(this::onCategoriesLoaded);
    }

    @Override
    public void drawIndicator(Canvas canvas, int left, int top, int right, int bottom) {
        if (strokePaint == null) {
            strokePaint = new Paint();
            strokePaint.setColor(getResources().getColor(R.color.colorRed));
            strokePaint.setStrokeWidth(4 * density);
            strokePaint.setAntiAlias(true);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
        }
        // The midpoint of the tab bounds. For example, left 100 and right 180 give centerX 140.
        int centerX = (right - left) / 2 + left;
        if (indicatorBitmap != null) {
            // The bitmap's left edge is 14 dp left of centre and its top is 10 dp above the tab's
            // top. For example, at density 2 with centerX 140, it is drawn at x 112, 20 px above
            // top.
            canvas.drawBitmap(indicatorBitmap, centerX - 14 * density, top - 10 * density, strokePaint);
        }
    }

    @Override
    public void onTabEvent(TabEvent event) {
        if (event.type == 1) {
            // 重新初始化界面
            initPagerFragments();
        }
    }

    /**
     * Returns null until initPagerFragments has run.
     */
    public View getColorfulView() {
        if (viewHolder == null) {
            return null;
        }
        return viewHolder.colorfulView;
    }

    @Override
    protected HomeTitleView createTitleView(PagerTag tag, Object obj) {
        HomeTitleView titleView = new HomeTitleView(getContext());
        titleView.setPagerTag(tag);
        // Flags the last tab by comparing its position with the page count. The positions come
        // from setupTabs, which numbers only the pages it added.
        titleView.setLastItemFlag(tag.position == pageDataList.size() - 1);
        return titleView;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_home_host;
    }

    @Override
    protected int getAnchorViewId() {
        return R.id.search_layout;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_history) {
            // 播放记录
            FragmentRecord.start(getContext());
        }
        if (v.getId() == R.id.iv_download) {
            // 下载
            DownloadPlayerCenter.openDownloads(getContext());
        }
    }

    @Override
    protected boolean isIndicatorEnabled() {
        return true;
    }

    @Override
    protected boolean useLazyLoad() {
        return false;
    }

    @Override
    public void onUserEvent(UserEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColorfulModeChangeEvent(ColorfulModeChangeEvent event) {
        // 切换彩色模式
        setColorfulMode(event.isColorful(), true);
        // Stores the choice by category id so that onPageSelected restores it when the user
        // returns to that page.
        themeColorStates.put(event.getId(), event.isColorful());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated. EventBus rejects a second registration of
        // the same subscriber, so every view created must be matched by this unregister.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending timeout from calling reloadIfEmpty after the fragment is destroyed.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Each time the fragment is shown again, it reapplies the status-bar mode for the
            // current colour state and asks for home ads.
            updateStatusBarTextMode(!colorfulEnabled);
            MaxAdsManager.getInstance().loadOrShowHomeAds(requireActivity());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeTagDataLoadEvent(HomeTagDataLoadEvent event) {
        // Data has arrived, so the empty-result timeout is no longer needed.
        if (timeoutHandler != null && timeoutRunnable != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
        // 检查当前加载状态，只有在PROGRESS状态时才切换
        if (viewHolder.contentState.getState() == AbsStatefulLayout.State.PROGRESS) {
            List<ConfigCateList.CateBean> dataList = PreloadManager.INSTANCE.getCateList();
            if (dataList != null && !dataList.isEmpty()) {
                viewHolder.contentState.showContent();
                setupTabs(dataList);
            } else {
                // After a successful load that is still empty, the plain error view is shown with
                // no retry action. A failed load gets the retry view instead.
                if (event.success) {
                    if (viewHolder == null) {
                        return;
                    }
                    viewHolder.contentState.showError();
                } else {
                    showRetryState();
                }
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        try {
            // Any exception from reporting is swallowed, so the page setup below still runs.
            StatisticsHelper.INSTANCE.onChannelShow(titleViews.get(position).mPagerTag.name);
        } catch (Exception e) {
        }
        try {
            if (CollectionUtil.isEmpty(pageDataList)) {
                return;
            }
            PagerTag tag = pageDataList.get(position).tag;
            HomePageData pageData = (HomePageData) tag.obj;
            if (pageData == null) {
                return;
            }

            viewHolder.searchLayout.setTypeId1(pageData.typeId);

            viewHolder.colorfulView.setImageDrawable(pageData.colorfulHeader);

            // A page without a header ends as setColorfulMode(false, false), because both flags
            // stay false.
            Boolean cacheTheme = false;
            Boolean hasData = pageData.colorfulHeader != null;
            if (hasData) {
                // 彩色背景处理
                ConfigCateList.CateBean bean = DataProcessUtil.findCateBean(tag);
                if (bean == null) {
                    return;
                }
                // Boxed on purpose: get returns null for an id never toggled, and the next lines
                // turn that into true, so a page with a header starts colourful.
                cacheTheme = themeColorStates.get(bean.getId());
                // From here on, hasData follows the category's theme flag rather than whether a
                // header exists.
                hasData = bean.enableThemeColor();
                if (cacheTheme == null) {
                    cacheTheme = true;
                }
                if (cacheTheme) {
                    viewHolder.colorfulView.setAlpha(1);
                    viewHolder.colorfulView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.colorfulView.setAlpha(0);
                    viewHolder.colorfulView.setVisibility(View.GONE);
                }
            } else {
                viewHolder.colorfulView.setVisibility(View.GONE);
            }
            // For example, a header page whose id was toggled off gets (false, true): plain tab
            // colours and a hidden header. An early return above skips this call when no CateBean
            // is found.
            setColorfulMode(cacheTheme, hasData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResume() {
        super.onResume();
        updateStatusBarTextMode(!colorfulEnabled);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagPageBannerSwitchEvent(TagPageBannerSwitchEvent event) {
        try {
            if (CollectionUtil.isEmpty(pageDataList)) {
                return;
            }
            if (viewHolder == null) {
                return;
            }
            if (viewHolder.viewPager == null) {
                return;
            }
            // Only the current page's header is rebuilt. The new drawable is also stored in
            // pageData, so onPageSelected shows it again after the user switches away and back.
            PagerTag tag = pageDataList.get(viewHolder.viewPager.getCurrentItem()).tag;
            HomePageData pageData = (HomePageData) tag.obj;
            if (pageData == null) {
                return;
            }
            Boolean hasData = pageData.colorfulHeader != null;
            if (hasData) {
                ConfigCateList.CateBean bean = DataProcessUtil.findCateBean(tag);
                if (bean == null) {
                    return;
                }
                Drawable drawable = DataProcessUtil.createColorfulHeader(bean, event.getIndex());
                // 彩色背景处理
                pageData.colorfulHeader = drawable;
                viewHolder.colorfulView.setImageDrawable(drawable);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        ConfigRanking.getCachedRankings();
        // 显示广告
        IntegralTaskManager.Companion.getOrCreateInstance().getUserPowerList(this::showAds);
    }

    @Override
    public void onTitleClick(HomeTitleView titleView) {
        // Titles are matched by name, so when two tabs share a name the first match wins.
        for (int i = 0; i < pageDataList.size(); i++) {
            if (!titleView.getPagerTag().name.equals(pageDataList.get(i).tag.name)) {
                continue;
            }
            // Only a click on the tab that is already selected scrolls its fragment to the top.
            // The base handler runs below in every case.
            if (i == viewHolder.viewPager.getCurrentItem()) {
                Fragment fragment = pagerAdapter.getItem(i);
                // Compared by exact class, so a subclass does not match.
                if (pageDataList.get(i).fragmentClass == BaseListFragment.class) {
                    ((BaseListFragment) fragment).listHelper.recyclerView.scrollToPosition(0);
                }
                if (pageDataList.get(i).fragmentClass == FragmentMoviePager.class) {
                    ((FragmentMoviePager) fragment).scrollToTop();
                }
                break;
            }
        }
        super.onTitleClick(titleView);
    }

    public void setColorfulMode(boolean colorful, boolean hasData) {
        // updateStatusBarTextMode runs only when the mode actually flips. The flag is still recorded when views are
        // missing, so onResume applies it later.
        if (colorfulEnabled != colorful) {
            updateStatusBarTextMode(!colorful);
        }
        colorfulEnabled = colorful;
        if (viewHolder == null) {
            return;
        }

        // Colourful mode gives every tab fixed light colours. Plain mode uses the skin's focus
        // colour for the selected tab and dark grey for the others.
        ViewGroup parentView = (ViewGroup) viewHolder.titleScroll.getChildAt(0);
        viewHolder.searchLayout.setColorfulMode(colorful, hasData);
        for (int i = 0; i < parentView.getChildCount(); i++) {
            HomeTitleView view = (HomeTitleView) parentView.getChildAt(i);
            view.colorfulMode = colorful;
            int selectColor;
            int unSelectColor;
            if (colorful) {
                selectColor = getResColor(R.color.color_f5f5f5);
                unSelectColor = getResColor(R.color.color_e6e6e6);
            } else {
                selectColor = MaxSkinManager.getInstance().getSkinColor(getContext(), R.color.skin_home_focous_text_color);
                unSelectColor = getResColor(R.color.color_333333);
            }
            view.setSelectColor(selectColor, unSelectColor);
        }
    }

    /**
     * Looked up from the fragment's layout view. A field stays null when its id is absent.
     */
    static class ViewHolder {
        HorizontalScrollView titleScroll;
        ViewPager viewPager;
        ImageView historyIcon;
        ImageView downloadIcon;
        StatefulLayout contentState;
        ImageColorLayout colorfulView;
        RelativeLayout titleLayout;
        FeedSearchLayoutCardImpl searchLayout;

        ViewHolder(View decorView) {
            colorfulView = decorView.findViewById(R.id.colorful_view);
            titleScroll = decorView.findViewById(R.id.title_view);
            titleLayout = decorView.findViewById(R.id.layout_title);
            viewPager = decorView.findViewById(R.id.view_pager);
            historyIcon = decorView.findViewById(R.id.iv_history);
            downloadIcon = decorView.findViewById(R.id.iv_download);
            contentState = decorView.findViewById(R.id.layout_host_content);
            searchLayout = decorView.findViewById(R.id.search_layout);
        }
    }
}
