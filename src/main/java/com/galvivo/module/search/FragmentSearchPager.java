package com.galvivo.module.search;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.model.proto.ApiResultProto;
import com.google.gson.Gson;
import com.google.protobuf.InvalidProtocolBufferException;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListHelper;
import com.galvivo.event.SearchSwitchEvent;
import com.galvivo.net.NetHelper;
import com.galvivo.net.data.BaseResp;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.DataProcessUtil;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.ResponseDecodeManager;
import com.galvivo.utils.utils.GsonWrapper;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerListFragment;
import com.llkjixsjie.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * One drama results tab, keyed by the category type id in its tag (-1 for the default tab). search
 * or searchAllDramas stores the query, shows loading and reloads page 1 through the list helper.
 * The list helper then uses getRequestUrl and getRequestParams, and parses results as protobuf or
 * JSON into card items of type 9, each tagged with the keyword. A failed first load shows a retry
 * view. The tab whose name equals the literal checked in onLoadFinished posts SearchSwitchEvent
 * when it finishes with no items.
 */
public class FragmentSearchPager extends PagerListFragment {

    private Gson gson;
    private SearchEmptyLayout emptyLayout;
    private StatefulLayout stateLayout;
    /**
     * Starts empty, so getRequestUrl returns null until a keyword arrives, unless forceSearchAll
     * is set.
     */
    private String keyword = "";
    /**
     * Set only by searchAllDramas, and never cleared in this class, so the URL is returned even
     * for an empty keyword from then on.
     */
    private boolean forceSearchAll;

    private List<CardItemData> toCardItems(ArrayList<DramaBean> beans) {
        // A null input gives null rather than an empty list.
        if (beans == null) return null;
        List<CardItemData> result = new ArrayList<>();
        for (DramaBean bean : beans) {
            // Each drama is tagged with the current keyword. Card type 9 selects its layout in
            // CardFactoryImpl.
            bean.setKeyword(keyword);
            result.add(new CardItemData(9, bean));
        }
        return result;
    }

    private void onRetryClick(View it) {
        // The retry view is swapped for loading, then page 1 is reloaded with the same keyword and
        // tab.
        viewHolder.stateLayout.showLoading();
        listHelper.loadPage(1, true);
    }

    @Nullable
    @Override
    public List<CardItemData> parseProtoResult(@NonNull ApiResultProto.ApiResult result) throws InvalidProtocolBufferException {
        // A non-success code or a null list gives null. The cast assumes parseDramaList returns an
        // ArrayList.
        if (NetHelper.isSuccess((int) result.getCode())) {
            List<DramaBean> list = DataProcessUtil.parseDramaList(result.getData());
            if (list != null) {
                return toCardItems((ArrayList<DramaBean>) list);
            }
        }
        return null;
    }

    @Override
    public boolean supportsPreload() {
        return false;
    }

    @Override
    public void onLoadError(int loadType, Throwable error) {
        // Only a failed first load or refresh replaces the list with the error view. A failed
        // further page leaves current items shown.
        if (loadType == BaseListHelper.LOAD_FIRST || loadType == BaseListHelper.LOAD_REFRESH) {
            viewHolder.stateLayout.showError(this::onRetryClick);
        }
    }

    @Override
    public void initFragment() {
        gson = GsonWrapper.getGson();
        emptyLayout = getLayoutView().findViewById(R.id.search_empty_layout);
        stateLayout = getLayoutView().findViewById(R.id.layout_state);
    }

    @Override
    public List<CardItemData> parseListData(String json) {
        List<CardItemData> data = new ArrayList<>();
        BaseResp resp = new BaseResp(json);
        // A failed response is passed to the error handler and gives null. A successful response
        // with no data or no list gives an empty list, which is different.
        if (!resp.isSuccess()) {
            ResponseDecodeManager.INSTANCE.handleError(resp.getMessage());
            return null;
        }
        RespDrama.DataBean bean = resp.getData(RespDrama.DataBean.class, true);
        if (bean == null || bean.getList() == null) return data;
        for (DramaBean node : bean.getList()) {
            node.setKeyword(keyword);
            data.add(new CardItemData(9, node));
        }
        return data;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public Map<String, String> getHeaderParams() {
        return getDefaultHeaderParams();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(getContext(), DeviceCompatHelper.getInstance().getGridColumns());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_search_pager;
    }

    @Override
    public Map<String, String> getRequestParams() {
        HashMap<String, String> params = new HashMap<>();
        // The tag object must be an Integer type id. Example: type id 5 sends typeId1=5, and -1
        // (the default tab) sends no category filter.
        int typeId = (int) pagerTag.obj;
        if (typeId != -1) {
            params.put("typeId1", typeId + "");
        }
        // An empty keyword leaves searchKeys out, which is how the all-dramas listing is
        // requested.
        if (!TextUtils.isEmpty(keyword)) {
            params.put("searchKeys", keyword);
        }
        return params;
    }

    @Override
    public String getRequestUrl() {
        if(forceSearchAll) {
            return "/api/proto/v5/drama/search";
        } else {
            // Outside forceSearchAll, a missing tag or an empty keyword gives null. Otherwise both
            // branches return the same path.
            if (pagerTag == null || TextUtils.isEmpty(keyword)) {
                return null;
            }
            return "/api/proto/v5/drama/search";
        }
    }

    public void search(String keyword) {
        // These checks let the host call this before the view or list helper exists. The keyword
        // is still stored, so getRequestUrl and getRequestParams use it on the next load.
        if (stateLayout != null) {
            stateLayout.showLoading();
        }
        this.keyword = keyword;
        if (emptyLayout != null) {
            emptyLayout.setKeyword(keyword);
        }
        if (listHelper != null) {
            listHelper.loadPage(1, true);
        }
    }

    public void searchAllDramas() {
        // The flag is set before the reload, so getRequestUrl returns the path even though the
        // keyword is still empty.
        forceSearchAll = true;
        if (stateLayout != null) {
            stateLayout.showLoading();
        }
        if(listHelper != null) {
            listHelper.loadPage(1, true);
        }
    }

    @Override
    public void onLoadFinished() {
        super.onLoadFinished();
        // The data list is read after super.onLoadFinished. Only the tab with this exact name
        // triggers the switch, and only when it ends with no items.
        if (listHelper.getDataList().isEmpty() && pagerTag.name.equals("精选")) {
            EventBus.getDefault().post(new SearchSwitchEvent());
        }
    }
}
