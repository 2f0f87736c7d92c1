package com.galvivo.module.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galvivo.db.service.SearchRecordService;
import com.galvivo.event.SearchEvent;
import com.galvivo.event.SearchSwitchEvent;
import com.galvivo.module.home.HomePageData;
import com.galvivo.module.home.HomeTitleView;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.ConfigBtwebSetting;
import com.galvivo.net.data.ConfigCateList;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.PreloadManager;
import com.galvivo.utils.StatisticsHelper;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.views.fragment.IPagerFragment;
import com.galvivo.views.fragment.PagerHostFragment;
import com.galvivo.views.fragment.PagerIndexHelper;
import com.galvivo.views.fragment.PagerListFragment;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleScroller;
import com.llkjixsjie.android.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Search screen controller. It owns the search box, the history panel and a pager of result tabs:
 * one web tab for each enabled configured search site, then a default drama tab, then one drama
 * tab per preloaded category. A query, typed or arriving as a SearchEvent, hides the panel, is
 * saved to history and is sent to every tab. In pick mode (resultMode 2), the panel stays hidden
 * and a tapped drama is returned to the calling activity instead of opening its detail page. The
 * fragment stays registered on EventBus from initPagerFragments until onDestroy.
 */
public class FragmentSearchHost extends PagerHostFragment<HomeTitleView>
        implements PagerIndexHelper.OnDrawIndicatorCallback, View.OnClickListener, TextView.OnEditorActionListener,
        View.OnFocusChangeListener {

    private ViewHolder views;
    /**
     * Tag of the default drama tab (type id -1), selected when the pager is first set up.
     */
    private PagerTag defaultTag;
    private List<IPagerFragment> fragments;
    private PagerIndexHelper indexHelper;
    /**
     * Tag of the last enabled web tab. It stays null when no web site is enabled, and then a
     * switch event does nothing.
     */
    private PagerTag webTag;
    private ConfigBtwebSetting webSetting;
    /**
     * Stays 0 until a type 2 event sets it to 2. Nothing shown here resets it.
     */
    private int resultMode;

    private List<IPagerFragment> buildFragments() {
        List<IPagerFragment> fragments = new ArrayList<>();
        webSetting = ConfigBtwebSetting.getInstance();
        // Web tabs come first, in config order. Disabled or null entries make no tab. Example:
        // three entries with the second disabled give two web tabs, and webTag ends as the third's
        // tag.
        if (webSetting != null && webSetting.getSearchList() != null) {
            for (int i = 0; i < webSetting.getSearchList().size(); ++i) {
                ConfigBtwebSetting.BtSearchBean bean = webSetting.getSearchList().get(i);
                if (bean != null && bean.isEnabled()) {
                    FragmentSearchWeb fragment = new FragmentSearchWeb();
                    fragment.setPagerTag(new PagerTag(bean.getName(), bean));
                    fragments.add(fragment);
                    webTag = fragment.getPagerTag();
                }
            }
        }
        FragmentSearchPager defFragment = new FragmentSearchPager();
        // The default tab stores type id -1, which FragmentSearchPager.getRequestParams takes as
        // "no category filter".
        defFragment.setPagerTag(new PagerTag("全部", -1));
        defaultTag = defFragment.getPagerTag();
        fragments.add(defFragment);
        ArrayList<ConfigCateList.CateBean> beans = loadCateList();
        if (beans != null) {
            // Category tabs follow the default tab in the order of the preloaded list. A null list
            // leaves only the web and default tabs.
            beans.forEach(bean -> addCateFragment(fragments, bean));
        }
        return fragments;
    }

    private ConfigCateList loadCateList() {
        ConfigCateList beans = PreloadManager.INSTANCE.getCateList();
        if (beans != null) {
            // removeIf changes the object PreloadManager returned, so the normal-mode categories
            // are dropped from that object itself, not from a copy.
            beans.removeIf(bean -> isNormalMode(bean));
        }
        return beans;
    }

    private static void addCateFragment(List<IPagerFragment> fragments, ConfigCateList.CateBean bean) {
        PagerListFragment fragment = new FragmentSearchPager();
        // The category's type id becomes the tag object and is later sent as the typeId1 request
        // parameter.
        fragment.setPagerTag(new PagerTag(bean.getName(), bean.getTypeId()));
        fragments.add(fragment);
    }

    private static boolean isNormalMode(ConfigCateList.CateBean bean) {
        return bean.getMode() == HomePageData.PAGE_TYPE_NORMAL;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_search_host;
    }

    @Override
    public void drawIndicator(Canvas canvas, int color, int start, int end, int height) {
    }

    @Override
    protected boolean useLazyLoad() {
        // Lazy loading is turned off for every page of this pager.
        return false;
    }

    @Override
    protected void initPagerFragments() {
        // The views are bound before any listener is attached. historyFragment is looked up
        // through the child fragment manager, so it must already exist there.
        views = new ViewHolder(this, getLayoutView());
        indexHelper = new PagerIndexHelper();
        views.searchButton.setOnClickListener(this);
        views.searchEdit.setOnEditorActionListener(this);
        views.searchEdit.setOnFocusChangeListener(this);
        views.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The button is enabled only when the trimmed text is non-empty. Whitespace-only
                // input leaves it disabled, which matches the check in submitSearch.
                if (!TextUtils.isEmpty(views.searchEdit.getText().toString().trim())) {
                    views.searchButton.setEnabled(true);
                    views.searchButton.setTextColor(getResources().getColor(R.color.colorAccent));
                } else {
                    views.searchButton.setEnabled(false);
                    views.searchButton.setTextColor(getResources().getColor(R.color.disable_button_text));
                }
            }
        });
        // The focus listener is attached first, so this initial focus can open the history panel,
        // except in pick mode.
        views.searchEdit.requestFocus();
        views.downloadView.setOnClickListener(this);

        // buildFragments sets defaultTag and webTag, so it must run before setCurrentTag.
        fragments = buildFragments();
        setPagerFragments(fragments);
        setCurrentTag(defaultTag);
        // Registration comes last, after the views and fragments exist, because onSearchEvent
        // touches views.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDrawTitleIndicator(PagerTitleScroller scroller, Canvas canvas, int defColor, float offset, int selectColor) {
        if (indexHelper != null) {
            indexHelper.drawIndicator(scroller, canvas, defColor, offset);
            indexHelper.notifyDrawIndicator(this);
        }
    }

    /**
     * Order: web page history first, then the panel. Outside pick mode, back while the panel is
     * hidden reopens it and is consumed. In pick mode the panel stays hidden and back is not consumed.
     */
    public boolean onBackPressed() {
        if (getCurrentFragment() instanceof FragmentSearchWeb) {
            if (((FragmentSearchWeb) getCurrentFragment()).onBackPressed()) {
                return true;
            }
        }
        // The panel counts as open whenever it is not GONE. Only the GONE state reopens it.
        if (views.historyLayout.getVisibility() == View.GONE) {
            if(resultMode != 2) {
                views.historyLayout.setVisibility(View.VISIBLE);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_btn_search) {
            submitSearch();
        }
        if (view.getId() == R.id.iv_download) {
            DownloadPlayerCenter.openDownloads(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in initPagerFragments. Without it, events
        // would keep reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Every editor action id, and the hardware-key path, submits the search. Returning true
        // always consumes the action.
        submitSearch();
        return true;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // Pick mode keeps the history panel hidden even when the box gains focus.
            if(resultMode != 2){
                views.historyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void submitSearch() {
        // Example: "  abc " is searched as "abc". Whitespace-only text is ignored, and nothing is
        // saved.
        if (TextUtils.isEmpty(views.searchEdit.getText().toString().trim())) {
            return;
        }
        performSearch(views.searchEdit.getText().toString().trim());
    }

    private void saveRecord(String keyword) {
        SearchRecordService.save(keyword);
        // Requires the history fragment to have run its initView, because refreshHistory uses the
        // holder created there.
        views.historyFragment.refreshHistory();
    }

    private void performSearch(String keyword) {
        // The focus is cleared before the panel is hidden. Otherwise a later focus change would
        // bring the panel back.
        views.searchEdit.clearFocus();
        CommonUtils.hideKeyboard(getView());
        views.historyLayout.setVisibility(View.GONE);
        saveRecord(keyword);
        // Every tab gets the query, not just the visible one. With a null keyword (pick mode), the
        // drama tabs list all dramas, and the web tabs return without loading because their search
        // ignores empty keywords.
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) instanceof FragmentSearchPager) {
                if(keyword == null) {
                    ((FragmentSearchPager) fragments.get(i)).searchAllDramas();
                } else {
                    ((FragmentSearchPager) fragments.get(i)).search(keyword);
                }
            }
            if (fragments.get(i) instanceof FragmentSearchWeb) {
                ((FragmentSearchWeb) fragments.get(i)).search(keyword);
            }
        }
        StatisticsHelper.INSTANCE.onSearch(keyword);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(SearchEvent event) {
        // Type 0 shows the panel and then searches. The search hides the panel again.
        if (event.type == 0) {
            views.historyLayout.setVisibility(View.VISIBLE);
            views.searchEdit.setText(event.keyword);
            performSearch(event.keyword);
        }
        // Type 1 only prefills the box. The user must still submit it.
        if (event.type == 1) {
            views.historyLayout.setVisibility(View.VISIBLE);
            views.searchEdit.setText(event.keyword);
        }
        // Type 2 enters pick mode and fills every drama tab with the unfiltered list.
        if (event.type == 2) {
            resultMode = 2;
            performSearch(null);
        }
        // Type 3 carries the tapped drama in event.drama.
        if(event.type == 3) {
            // In pick mode the clicked drama is returned to the caller
            if(resultMode == 2) {
                Intent intent = new Intent();
                intent.putExtra("data", event.drama);
                // The drama goes back under "data".
                requireActivity().setResult(Activity.RESULT_OK, intent);
                requireActivity().finish();
            } else {
                try {
                    // Outside pick mode, the drama opens its detail screen. Any exception from the
                    // launch is caught and printed, so the search screen stays open.
                    PlayDetailActvity.start(getContext(), event.drama, event.drama.getId(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * It has no thread mode, so it runs on the posting thread. FragmentSearchPager.onLoadFinished
     * posts it when its tab ends empty, and the pager then moves to the web tab.
     */
    @Subscribe
    public void onSearchSwitchEvent(SearchSwitchEvent event) {
        if (webTag != null) {
            setCurrentTag(webTag);
        }
    }

    static class ViewHolder {

        ImageView iconView;
        ImageView downloadView;
        RelativeLayout searchLayout;
        TextView searchButton;
        HorizontalScrollView titleView;
        ViewPager viewPager;
        FrameLayout historyLayout;
        FragmentSearchHistory historyFragment;
        EditText searchEdit;

        ViewHolder(PagerHostFragment fragment, View itemView) {
            historyFragment = (FragmentSearchHistory) fragment.getChildFragmentManager().findFragmentById(R.id.fragment_history);
            iconView = itemView.findViewById(R.id.tv_icon);
            searchLayout = itemView.findViewById(R.id.layout_search);
            searchButton = itemView.findViewById(R.id.tv_btn_search);
            titleView = itemView.findViewById(R.id.title_view);
            viewPager = itemView.findViewById(R.id.view_pager);
            historyLayout = itemView.findViewById(R.id.layout_history);
            searchEdit = itemView.findViewById(R.id.edit_search);
            downloadView = itemView.findViewById(R.id.iv_download);

            // The panel starts hidden. The initial focus request or an incoming event shows it.
            historyLayout.setVisibility(View.GONE);
        }
    }
}
