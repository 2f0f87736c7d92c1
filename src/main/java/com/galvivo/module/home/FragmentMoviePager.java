/*
 * A deprecated drama list page built on FragmentMoviesFilter. It requests api/v3/drama/list with
 * extra headers from BirdFormatUtils, and on category pages it adds a typeId1 filter taken from
 * the HomePageData in pagerTag. Each drama in the response becomes a card of type 800. When
 * pagerTag is null, view setup stops early and no typeId1 is sent. scrollToTop, which the home
 * host calls when the selected tab is clicked again, returns the list to its start and expands the
 * search header.
 */
package com.galvivo.module.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.gson.Gson;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.FragmentMoviesFilter;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.utils.GsonWrapper;
import com.galvivo.views.SearchScrollingBehavior;
import com.llkjixsjie.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class FragmentMoviePager extends FragmentMoviesFilter {

    private CoordinatorLayout coordinatorLayout;
    private SearchScrollingBehavior searchBehavior;
    private Gson gson;
    private Map<String, String> requestParams;

    @Override
    public void initFragment() {
        // parseListData uses this instance, so initFragment must run before any response is
        // parsed.
        gson = GsonWrapper.getGson();
    }

    @Override
    public List<CardItemData> parseListData(String json) {
        List<CardItemData> dataList = new ArrayList<>();
        RespDrama models = gson.fromJson(json, RespDrama.class);
        // A missing data object or list gives an empty list instead of an exception.
        if (models == null || models.getData() == null || models.getData().getList() == null) {
            return dataList;
        }
        for (int i = 0; i < models.getData().getList().size(); i++) {
            // Cards keep the order of the response's list.
            dataList.add(new CardItemData(800, models.getData().getList().get(i)));
        }
        return dataList;
    }

    @Override
    public Map<String, String> getHeaderParams() {
        // Values from BirdFormatUtils.getRequestParam() overwrite any of the parent's headers that share a key.
        Map<String, String> params = super.getHeaderParams();
        if (params == null) {
            params = new HashMap<>();
        }
        params.putAll(BirdFormatUtils.getRequestParam());
        return params;
    }

    @Override
    public View getHeaderView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_movies_pager_header, null);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_movies_list;
    }

    @Override
    public String getRequestUrl() {
        return "api/v3/drama/list";
    }

    @Override
    public Map<String, String> getRequestParams() {
        // Kept in the field as well as returned. Keys are added to whatever map the parent
        // returns, or to a new one when it returns null.
        requestParams = super.getRequestParams();
        if (requestParams == null) {
            requestParams = new HashMap<>();
        }
        if (pagerTag == null) {
            return requestParams;
        }
        HomePageData pageData = (HomePageData) pagerTag.obj;
        // typeId1 is sent only for a category page.
        if (pageData.pageType == HomePageData.PAGE_TYPE_CATEGORY) {
            // For example, a category page with typeId 12 sends typeId1=12.
            requestParams.put("typeId1", "" + pageData.typeId);
        }
        return requestParams;
    }

    public void scrollToTop() {
        // viewHolder and searchBehavior are ready only after onViewCreated passes its pagerTag
        // check. searchBehavior is left unset when pagerTag is null.
        viewHolder.recyclerView.scrollToPosition(0);
        searchBehavior.expandHeader();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared here and again in onViewCreated, so each new view starts with no filter
        // parameters.
        if (filterParams != null) {
            filterParams.clear();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (pagerTag == null) {
            return;
        }
        coordinatorLayout = view.findViewById(R.id.coordinator_layout);
        // The search behaviour is read from the layout params of the state layout, so that view must sit inside
        // a CoordinatorLayout.
        searchBehavior = (SearchScrollingBehavior) ((CoordinatorLayout.LayoutParams) viewHolder.stateLayout.getLayoutParams()).getBehavior();

        HomePageData pageData = (HomePageData) pagerTag.obj;
        // Hands the page's type id to the parent filter class.
        setTypeId(pageData.typeId);
        if (filterParams != null) {
            filterParams.clear();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
