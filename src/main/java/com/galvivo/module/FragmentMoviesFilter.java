package com.galvivo.module;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListHelper;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.utils.GsonWrapper;
import com.galvivo.views.fragment.PagerListFragment;
import com.llkjixsjie.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A pager page listing the dramas of one type id from the server, page by page, narrowed by the
 * chosen filter conditions (filterParams), as a poster grid (card 800). The type id and the conditions are
 * set once the page exists, so the list loads when the page is first shown.
 */
public class FragmentMoviesFilter extends PagerListFragment {

    /** The chosen filter conditions, sent with every page request. */
    protected Map<String, String> filterParams = new HashMap<>();
    private int typeId;

    /** Sets the type id whose dramas are listed. */
    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_rank_pager_list;
    }

    @Override
    public boolean supportsPreload() {
        return false;
    }

    @Override
    public String getRequestUrl() {
        return "api/v3/drama/list";
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("typeId", String.valueOf(typeId));
        if (filterParams != null) {
            params.putAll(filterParams);
        }
        return params;
    }

    @Override
    public Map<String, String> getHeaderParams() {
        return getDefaultHeaderParams();
    }

    @Override
    public List<CardItemData> parseListData(String json) {
        return parseDramaPage(json);
    }

    /** A page of dramas as poster cards (800). */
    public static List<CardItemData> parseDramaPage(String json) {
        List<CardItemData> dataList = new ArrayList<>();
        RespDrama resp = GsonWrapper.getGson().fromJson(json, RespDrama.class);
        if (resp == null || resp.getData() == null || resp.getData().getList() == null) {
            return dataList;
        }
        for (int k = 0; k < resp.getData().getList().size(); k++) {
            dataList.add(new CardItemData(800, resp.getData().getList().get(k)));
        }
        return dataList;
    }

    @Override
    public void onLoadError(int loadType, Throwable error) {
        // a failed first page shows the error view; a click on it asks the page again
        if (loadType != BaseListHelper.LOAD_MORE) {
            viewHolder.stateLayout.showError(v -> listHelper.loadPage(1, false));
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(getContext(), DeviceCompatHelper.getInstance().getGridColumns());
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }
}
