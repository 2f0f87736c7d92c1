/*
 * One ranking page: a refreshable grid of dramas for a single rank id. Loading, paging and caching
 * are driven by PagerListFragment and BaseListHelper. The host calls setPagerTag before the page
 * loads, and the tag's obj becomes both the id request parameter and the cache key. Both the
 * protobuf and the JSON parsers turn DramaBean lists into card items tagged with the page's tag
 * id. Only the reply to a first-page refresh is cached, and a failed first load or refresh binds a
 * retry that reloads page 1.
 */
package com.galvivo.module.rank;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.base.model.proto.ApiResultProto;
import com.google.gson.reflect.TypeToken;
import com.google.protobuf.InvalidProtocolBufferException;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.RecyclerListAdapter;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListHelper;
import com.galvivo.net.NetHelper;
import com.galvivo.net.data.BaseResp;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.DataProcessUtil;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.PageCacheManager;
import com.galvivo.utils.ResponseDecodeManager;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerListFragment;
import com.galvivo.views.fragment.PagerTag;
import com.llkjixsjie.android.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 排行榜单个排行
 */
public class FragmentRankingPagerList extends PagerListFragment implements View.OnClickListener {

    static class ViewHolder {
        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;
        StatefulLayout stateLayout;

        ViewHolder(View root) {
            recyclerView = root.findViewById(R.id.recycler_view);
            refreshLayout = root.findViewById(R.id.layout_refresh);
            stateLayout = root.findViewById(R.id.layout_state);
        }
    }

    private GridLayoutManager layoutManager;
    private ViewHolder viewHolder;

    /**
     * Defaults to 1 until setPagerTag replaces it with the tag's id.
     */
    private int rankId = 1;
    private int tagId;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_rank_pager_list;
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public boolean isCacheEnabled() {
        return true;
    }


    @Override
    public String getCacheData() {
        // Cache entries are kept per rank id and written only by cacheResponse.
        return PageCacheManager.INSTANCE.getRankList(rankId);
    }


    @Override
    public void initFragment() {
        Log.d("Ranking_TAG", "initFragment");
        viewHolder = new ViewHolder(getLayoutView());
        viewHolder.stateLayout.setProgressFadeOutEnable(true);
    }

    @Override
    public String getRequestUrl() {
        return "/api/proto/v5/rank/dramaList";
    }

    @Override
    public Map<String, String> getHeaderParams() {
        return getDefaultHeaderParams();
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> params = super.getRequestParams();
        // Added on top of the base parameters. An "id" key from the base is overwritten.
        params.put("id", String.valueOf(rankId));
        return params;
    }


    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // The span count comes from DeviceCompatHelper with 1 passed in. The manager is also kept
        // in a field.
        layoutManager = new GridLayoutManager(getContext(), DeviceCompatHelper.getInstance().getSpanCount(1));
        return layoutManager;
    }


    @Override
    public View getHeaderView() {
        // Inflated with a null parent, so the header root's layout_ attributes are not applied.
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_rank_page_header_view, null);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    @Nullable
    public List<CardItemData> parseProtoResult(@NonNull ApiResultProto.ApiResult response) throws InvalidProtocolBufferException {
        // A failure code returns null without calling handleError, unlike the JSON path.
        if (NetHelper.isSuccess((int) response.getCode())) {
            return toCardItems(DataProcessUtil.parseDramaList(response.getData()));
        } else {
            return null;
        }
    }

    @Override
    public List<CardItemData> parseListData(String response) {
        try {
            BaseResp resp = new BaseResp(response);
            // Outcomes: success with data caches the reply and returns cards. A failure code goes
            // to handleError and returns null. Success with null data returns an empty list. Any
            // exception is thrown on, so the caller shows the error.
            if (resp.isSuccess()) {
                Type typeToken = new TypeToken<ArrayList<DramaBean>>() {
                }.getType();
                ArrayList<DramaBean> listData = resp.getData(typeToken, true);
                if (listData != null) {
                    cacheResponse(response);
                    return toCardItems(listData);
                }
            } else {
                ResponseDecodeManager.INSTANCE.handleError(resp.getCode());
                return null;
            }
        } catch (Throwable e) {
            Log.d("Ranking_TAG", " parse data e = " + e.toString());
            throw new IllegalStateException(e);
        }

        // Reached only on success with null data, giving an empty page rather than an error.
        return new ArrayList<>();
    }


    private List<CardItemData> toCardItems(ArrayList<DramaBean> listData) {
        List<CardItemData> cardItemDataList = new ArrayList<>();
        for (DramaBean dramaBean : listData) {
            // Every card uses the same type value 43 and carries the drama bean as its data.
            CardItemData cardItemData = new CardItemData(43, dramaBean);
            // getTagId is re-read for each item, so all cards in one reply get the same tag id.
            cardItemData.setTagId(getTagId());
            cardItemDataList.add(cardItemData);
            Log.d("Ranking_TAG", " CardItemData = " + cardItemData);
        }

        return cardItemDataList;
    }


    private int getTagId() {
        // Refreshes the inherited pagerTag field. With no tag the id is 0. Otherwise obj must be
        // an Integer or the cast throws.
        pagerTag = getPagerTag();
        if (pagerTag == null) {
            return 0;
        }
        return tagId = (int) pagerTag.obj;
    }

    @Override
    public void setPagerTag(PagerTag pagerTag) {
        super.setPagerTag(pagerTag);
        // The cast assumes obj is an Integer; the host passes the ranking's getId().
        rankId = (int) pagerTag.obj;
    }


    @Override
    public void initView() {
        super.initView();
        Log.d("Ranking_TAG", "initView");
    }

    @Override
    public void refreshViews() {
        super.refreshViews();
        BaseListHelper helper = this.listHelper;
        if (helper != null) {
            RecyclerListAdapter adapter = helper.adapter;
            if (adapter != null) {
                // Redraws the loaded cards without reloading them.
                adapter.refreshAll();
            }
        }
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }


    private void onRetryClicked(View view) {
        viewHolder.stateLayout.showLoading();
        // Resets to page 1, the same page that cacheResponse stores.
        listHelper.loadPage(1, true);
    }

    private void cacheResponse(String response) {
        // For example, a refresh reply for page 1 is cached, while a page 2 reply or a first
        // non-refresh load is not, so the cache holds only a refreshed first page.
        if (listHelper.isRefreshing() && listHelper.getCurrentPage() == 1) {
            PageCacheManager.INSTANCE.saveRankList(rankId, response);
        }
    }

    @Override
    public void onLoadError(int loadType, Throwable t) {
        // Retry is bound only for a failed first load or refresh; a failed further page leaves the
        // state layout as it is.
        if (loadType == BaseListHelper.LOAD_FIRST || loadType == BaseListHelper.LOAD_REFRESH) {
            viewHolder.stateLayout.setOnLoadingListener(view -> {
                onRetryClicked(view);
            });
        }
    }


    public static FragmentRankingPagerList newInstance() {
        return new FragmentRankingPagerList();
    }
}
