/*
 * Drives a paged card list for a BaseListInterface host. init builds the adapter, layout manager,
 * header and footer, and the scroll and refresh listeners, then replays any cached answer.
 * loadPage adds the page and size parameters and sends either a proto body or a get request. The
 * answer goes to onPageParsed or onPageFailed, which move to the main thread before touching views
 * or flags. The flags loading, hasMore and currentPage are shared by scroll-triggered loadNextPage
 * and by explicit loads. init must run before any load, because the answer handlers write to the
 * adapter that init creates.
 */
package com.galvivo.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.base.model.proto.ApiResultProto;
import com.galvivo.adapter.RecyclerListAdapter;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.safe.NetSecurityParamsHelper;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.StatefulLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives a paged card list: requests a page from the list's URL, parses it into cards, fills
 * the adapter, and handles pull-to-refresh, load-more on scroll and the loading/empty/error
 * states.
 */
public class BaseListHelper implements SwipeRefreshLayout.OnRefreshListener {

    /** onLoadError types: the first load, a refresh, a further page. */
    public static final int LOAD_FIRST = 0;
    public static final int LOAD_REFRESH = 1;
    public static final int LOAD_MORE = 2;

    private final Context context;
    private final BaseListInterface listInterface;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public RecyclerView recyclerView;
    public RecyclerListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private StatefulLayout stateLayout;
    /**
     * Set when a page is requested, before its answer arrives; loadNextPage asks for the page
     * after it.
     */
    private int currentPage = 1;
    /**
     * Copied from the refresh argument of each loadPage call and reported by isRefreshing.
     */
    private boolean refreshing;
    /**
     * True from a request until its answer or failure; it keeps loadNextPage from stacking
     * requests while the user scrolls.
     */
    private boolean loading;
    /**
     * Recomputed by every answered request, and also set through setNoMoreData.
     */
    private boolean hasMore = true;
    private boolean showLoading = true;
    /**
     * Set by the first answered request; after that, a page-1 load counts as LOAD_REFRESH even
     * when refresh is false.
     */
    private boolean loadedOnce;

    public BaseListHelper(Context context, BaseListInterface listInterface) {
        this.context = context;
        this.listInterface = listInterface;
    }

    /** Binds the views (refreshLayout and stateLayout may be null) and shows any cached page. */
    public void init(RecyclerView recyclerView, SwipeRefreshLayout refreshLayout, StatefulLayout stateLayout) {
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.stateLayout = stateLayout;
        adapter = new RecyclerListAdapter(context);
        adapter.setCardFactory(listInterface.getCardFactory());
        adapter.setListInterface(listInterface);
        RecyclerView.LayoutManager layoutManager = listInterface.getLayoutManager();
        // A host that returns no layout manager gets a vertical LinearLayoutManager.
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(context);
        }
        recyclerView.setLayoutManager(layoutManager);
        View header = listInterface.getHeaderView();
        if (header != null) {
            adapter.setHeaderView(layoutManager, header);
        }
        View footer = listInterface.getFooterView();
        if (footer != null) {
            adapter.setFooterView(layoutManager, footer);
        }
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // Only downward scrolls (dy > 0) that come near the end trigger a further page.
                if (dy > 0 && isNearEnd()) {
                    loadNextPage();
                }
            }
        });
        if (refreshLayout != null) {
            refreshLayout.setEnabled(listInterface.isRefreshEnabled());
            // A host that implements OnRefreshListener handles pull-to-refresh itself; otherwise
            // this helper reloads page 1.
            refreshLayout.setOnRefreshListener(listInterface instanceof SwipeRefreshLayout.OnRefreshListener
                    ? (SwipeRefreshLayout.OnRefreshListener) listInterface : this);
        }
        if (listInterface.isCacheEnabled()) {
            String cached = listInterface.getCacheData();
            if (!TextUtils.isEmpty(cached)) {
                // A cached answer fills the list at once in replace mode. Because fromRequest is
                // false, loading, hasMore and loadedOnce are left unchanged.
                handleResponse(cached, true);
            }
        }
    }

    private boolean isNearEnd() {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        int last = -1;
        // GridLayoutManager extends LinearLayoutManager, so grids take this branch as well.
        if (lm instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            // A staggered grid reports one last position per span; the largest one counts.
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
        }
        int span = lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
        // Near the end means within span + 1 of the last item. For 20 items in a 2-span grid, the
        // threshold is 20 - 1 - 2 = 17. For a plain list of 20 items, it is 18.
        return lm != null && last >= lm.getItemCount() - 1 - span;
    }

    @Override
    public void onRefresh() {
        loadPage(1, true);
    }

    /** Shows the refresh spinner and reloads the first page. */
    public void startRefresh() {
        // Shows the spinner, then sends the reload to the same handler that init chose: the host
        // or this helper.
        setRefreshing(true);
        if (listInterface instanceof SwipeRefreshLayout.OnRefreshListener) {
            ((SwipeRefreshLayout.OnRefreshListener) listInterface).onRefresh();
        } else {
            onRefresh();
        }
    }

    public void loadNextPage() {
        // Skipped while a request is in flight, after the last page, or when the host turns off
        // load-more or paging.
        if (loading || !hasMore || !listInterface.isLoadMoreEnabled() || !listInterface.isPagingEnabled()) {
            return;
        }
        loadPage(currentPage + 1, false);
    }

    /** Requests a page; page 1 with refresh replaces the list, other pages are appended. */
    public void loadPage(final int page, final boolean refresh) {
        String url = listInterface.getRequestUrl();
        // With no URL nothing is requested; only the spinner is stopped, and every other flag
        // keeps its value.
        if (TextUtils.isEmpty(url)) {
            setRefreshing(false);
            return;
        }
        loading = true;
        refreshing = refresh;
        currentPage = page;
        // The full loading state covers only an empty first page; cards that are already shown
        // stay visible during a reload.
        if (showLoading && page == 1 && stateLayout != null && adapter.getDataList().isEmpty()) {
            stateLayout.showLoading();
        }
        Map<String, String> params = new HashMap<>();
        Map<String, String> requestParams = listInterface.getRequestParams();
        if (requestParams != null) {
            // Host parameters are copied into a new map, so the page keys added below never go
            // into the host's map.
            params.putAll(requestParams);
        }
        if (listInterface.isPagingEnabled()) {
            // names[0] must exist and carries the page number; an optional names[1] carries the
            // page size. For example, names {"page","size"} with page 3 and size 20 send page=3
            // and size=20.
            String[] names = listInterface.getPageParamsNames();
            params.put(names[0], String.valueOf(page));
            if (names.length > 1) {
                params.put(names[1], String.valueOf(listInterface.getPageSize()));
            }
        }
        Map<String, String> requestHeaders = listInterface.getHeaderParams();
        final Map<String, String> headers = requestHeaders == null ? new HashMap<>() : requestHeaders;
        // Any page after 1 is LOAD_MORE. Page 1 is LOAD_FIRST only when there is no answered
        // request yet and refresh is false, as in the initial loadPage(1, false); otherwise it is
        // LOAD_REFRESH.
        final int loadType = page > 1 ? LOAD_MORE : (loadedOnce || refresh ? LOAD_REFRESH : LOAD_FIRST);
        if (listInterface.isProtoRequest()) {
            // Proto requests send the parameters as a JSON request body built by
            // NetSecurityParamsHelper; the other branch passes the map to get.
            NetSecurityParamsHelper paramsHelper = NetSecurityParamsHelper.getInstance();
            BaseApiService.getInstance()
                    .requestProto(url, headers, paramsHelper.buildRequestBody(paramsHelper.toJson(params)))
                    .compose(RxTransformer.applySchedulers())
                    .subscribe(new OnHttpStateListener<ApiResultProto.ApiResult>() {
                        @Override
                        public void onSuccess(ApiResultProto.ApiResult result) throws Throwable {
                            // An answer for page 1 or below replaces the list; later pages are
                            // appended.
                            onPageParsed(listInterface.parseProtoResult(result), page <= 1, true);
                        }

                        @Override
                        public boolean onFailure(Throwable e) {
                            onPageFailed(loadType, e);
                            return true;
                        }
                    });
        } else {
            BaseApiService.getInstance()
                    .get(url, headers, params)
                    .compose(RxTransformer.applySchedulers())
                    .subscribe(new OnHttpStateListener<String>() {
                        @Override
                        public void onSuccess(String response) throws Throwable {
                            onPageParsed(listInterface.parseListData(response), page <= 1, true);
                        }

                        @Override
                        public boolean onFailure(Throwable e) {
                            onPageFailed(loadType, e);
                            return true;
                        }
                    });
        }
    }

    /**
     * Parses a page answer and shows it: replace puts it in place of the list, otherwise it is
     * added at the end.
     */
    public void handleResponse(String response, boolean replace) {
        List<CardItemData> items;
        // Only runtime exceptions from parsing are caught here. A failed parse reports LOAD_MORE
        // or LOAD_FIRST depending on currentPage, and never LOAD_REFRESH.
        try {
            items = listInterface.parseListData(response);
        } catch (RuntimeException e) {
            onPageFailed(currentPage > 1 ? LOAD_MORE : LOAD_FIRST, e);
            return;
        }
        onPageParsed(items, replace, false);
    }

    private void onPageParsed(final List<CardItemData> items, final boolean replace, final boolean fromRequest) {
        // When called off the main thread, the method re-posts itself to the main looper with the
        // same arguments before touching anything.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> onPageParsed(items, replace, fromRequest));
            return;
        }
        // Only network answers change the request state; a cache replay leaves loading, loadedOnce
        // and hasMore as they were.
        if (fromRequest) {
            loading = false;
            loadedOnce = true;
            setRefreshing(false);
            // hasMore stays true only for a full page. With a page size of 20, 20 items keep
            // load-more on, while 19 items, none, or null turn it off.
            hasMore = items != null && !items.isEmpty() && items.size() >= listInterface.getPageSize();
        }
        if (replace) {
            adapter.setItems(items);
            adapter.refreshAll();
        } else {
            adapter.addItems(items);
        }
        if (stateLayout != null) {
            // The empty state shows only when there are no cards and no header; a header on its
            // own counts as content.
            if (adapter.getDataList().isEmpty() && adapter.getHeaderCount() == 0) {
                stateLayout.showEmpty();
            } else {
                stateLayout.showContent();
            }
        }
        listInterface.onLoadFinished();
    }

    private void onPageFailed(int loadType, Throwable e) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> onPageFailed(loadType, e));
            return;
        }
        loading = false;
        setRefreshing(false);
        // A failed further page leaves the list as it is. The error state shows only for first or
        // refresh loads when the list is empty.
        if (stateLayout != null && loadType != LOAD_MORE && adapter.getDataList().isEmpty()) {
            stateLayout.showError();
        }
        listInterface.onLoadError(loadType, e);
    }

    private void setRefreshing(boolean refreshing) {
        // Changes the spinner only when its state differs, and does nothing without a refresh
        // layout.
        if (refreshLayout != null && refreshLayout.isRefreshing() != refreshing) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    /** Whether a page has been requested (still loading or answered). */
    public boolean isLoadStarted() {
        // True from the first request onward; a cache replay on its own does not count.
        return loading || loadedOnce;
    }

    public boolean isFirstPage() {
        return currentPage <= 1;
    }

    /** Marks the list as complete: no further page loads on scroll. */
    public void setNoMoreData(boolean noMoreData) {
        // The next answered request recomputes hasMore, so a full page turns load-more back on.
        hasMore = !noMoreData;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public RecyclerListAdapter getAdapter() {
        return adapter;
    }

    public List<CardItemData> getDataList() {
        return adapter.getDataList();
    }

    /** Whether the first page shows the loading state while it loads. */
    public void setShowLoading(boolean showLoading) {
        // Read only for page-1 loads on an empty list that have a state layout.
        this.showLoading = showLoading;
    }
}
