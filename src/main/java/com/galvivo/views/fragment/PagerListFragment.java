package com.galvivo.views.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvivo.base.BaseListHelper;
import com.galvivo.base.BaseListInterface;
import com.galvivo.base.ListViewHolder;
import com.galvivo.utils.PageCacheManager;

/**
 * A pager page showing one paged card list (recycler_view, optional layout_refresh and
 * layout_state). It loads its first page when made if supportsPreload(), otherwise the first
 * time it is resumed (shown).
 */
public abstract class PagerListFragment extends PagerFragment implements BaseListInterface, SwipeRefreshLayout.OnRefreshListener {

    public BaseListHelper listHelper;
    protected ListViewHolder viewHolder;
    private boolean loaded;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        viewHolder = new ListViewHolder(view);
        listHelper = new BaseListHelper(getContext(), this);
        listHelper.init(viewHolder.recyclerView, viewHolder.refreshLayout, viewHolder.stateLayout);
        initFragment();
        super.onViewCreated(view, savedInstanceState);
        loaded = false;
        if (supportsPreload()) {
            loadFirstPage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFirstPage();
    }

    private void loadFirstPage() {
        if (!loaded && listHelper != null) {
            loaded = true;
            listHelper.loadPage(1, false);
        }
    }

    /** Runs once the view exists, before initView. */
    public void initFragment() {
    }

    /** Whether the first page loads before the page is shown. */
    public boolean supportsPreload() {
        return true;
    }

    /** The key the page's cache is stored under, or null for none. */
    public String getCacheKey() {
        return null;
    }

    /** The first page cached under getCacheKey(), or null. */
    @Override
    public String getCacheData() {
        String key = getCacheKey();
        return key == null ? null : PageCacheManager.INSTANCE.get(key);
    }

    @Override
    public void onRefresh() {
        listHelper.loadPage(1, true);
    }
}
