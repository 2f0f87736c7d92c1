package com.galvivo.views.view_pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvivo.base.BaseLayout;
import com.galvivo.base.BaseListHelper;
import com.galvivo.base.BaseListInterface;
import com.galvivo.base.ListViewHolder;
import com.galvivo.views.fragment.PagerTag;

/**
 * A view page showing one paged card list (recycler_view, optional layout_refresh and
 * layout_state). After setupViews it loads its first page once attached if isAutoLoad(),
 * otherwise the first time it is shown.
 */
public abstract class PagerListLayout extends BaseLayout implements IPagerLayout, BaseListInterface, SwipeRefreshLayout.OnRefreshListener {

    public BaseListHelper listHelper;
    protected ListViewHolder layoutHolder;
    private PagerTag pagerTag;
    private boolean loaded;

    public PagerListLayout(Context context) {
        super(context);
    }

    public PagerListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView(View view) {
        layoutHolder = new ListViewHolder(view);
        listHelper = new BaseListHelper(getContext(), this);
        listHelper.init(layoutHolder.recyclerView, layoutHolder.refreshLayout, layoutHolder.stateLayout);
        setupViews();
        if (isAutoLoad()) {
            post(this::loadFirstPage);
        }
    }

    /** Loads page 1 once, unless the owner has already asked for a page (as a bound detail does). */
    private void loadFirstPage() {
        if (!loaded) {
            loaded = true;
            if (!listHelper.isLoadStarted()) {
                listHelper.loadPage(1, false);
            }
        }
    }

    /** Finds and sets up the page's own views. */
    public void setupViews() {
    }

    /** Whether the first page loads without waiting for the page to be shown. */
    public boolean isAutoLoad() {
        return false;
    }

    @Override
    public void onRefresh() {
        listHelper.loadPage(1, true);
    }

    @Override
    public View getLayoutView() {
        return this;
    }

    @Override
    public PagerTag getPagerTag() {
        return pagerTag;
    }

    @Override
    public void setPagerTag(PagerTag pagerTag) {
        this.pagerTag = pagerTag;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            loadFirstPage();
        }
    }
}
