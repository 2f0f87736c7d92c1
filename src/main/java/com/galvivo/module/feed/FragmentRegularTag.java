/*
 * Loads one channel's feed sections in a single request to api/v3/drama/getSections, with the
 * channel id taken from the pager tag's HomePageData. Each SectionsCardInfo is wrapped in a card
 * that the local factory always builds as MovieDynamicCardImpl. Paging and load-more are off, so
 * the whole feed arrives at once. A scroll listener tracks whether the list sits at its top and,
 * for channels with theme colours enabled, posts a ColorfulModeChangeEvent only when that state
 * flips.
 */
package com.galvivo.module.feed;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.card.MovieDynamicCardImpl;
import com.galvivo.event.ColorfulModeChangeEvent;
import com.galvivo.module.home.HomePageData;
import com.galvivo.net.data.BaseResp;
import com.galvivo.net.data.SectionsCardInfo;
import com.galvivo.utils.ResponseDecodeManager;
import com.galvivo.views.fragment.PagerListFragment;
import com.google.gson.reflect.TypeToken;
import com.llkjixsjie.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * A home tab of a regular tag (channel): its feed sections from the server, one section card
 * (MovieDynamicCardImpl) each. A channel with theme colours reports, as the list leaves or
 * reaches its top, whether the host's header stays colourful.
 */
public class FragmentRegularTag extends PagerListFragment {

    /**
     * Ignores the card type, so every item, whatever its type, is drawn as a section card.
     */
    private final ICardItemFactory<CardItemData, AbsCardItemView> cardFactory =
            (context, cardType) -> new MovieDynamicCardImpl(context);
    /**
     * Starts true, matching a list shown at its top, so no event is posted until the first scroll
     * away from the top.
     */
    private boolean colorful = true;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_rank_pager_list;
    }

    @Override
    public String getRequestUrl() {
        return "api/v3/drama/getSections";
    }

    @Override
    public boolean isPagingEnabled() {
        return false;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        HomePageData pageData = getPageData();
        if (pageData != null && pageData.data != null) {
            // Without page data or a channel, no id is sent and the request goes out with empty
            // params.
            params.put("id", String.valueOf(pageData.data.getId()));
        }
        return params;
    }

    @Override
    public Map<String, String> getHeaderParams() {
        return getDefaultHeaderParams();
    }

    @Override
    public List<CardItemData> parseListData(String response) {
        BaseResp resp = new BaseResp(response);
        // A failed response is passed to ResponseDecodeManager by its code and yields an empty
        // list rather than null.
        if (!resp.isSuccess()) {
            ResponseDecodeManager.INSTANCE.handleError(resp.getCode());
            return new ArrayList<>();
        }
        List<CardItemData> dataList = new ArrayList<>();
        // The data part is read as a list of sections through a Gson type token, since a generic
        // list type cannot be named by a class literal.
        List<SectionsCardInfo> sections = resp.getData(new TypeToken<ArrayList<SectionsCardInfo>>() {
        }.getType());
        if (sections != null) {
            for (SectionsCardInfo section : sections) {
                // The card is built without a type number; the local factory does not read one
                // anyway.
                dataList.add(new CardItemData(section));
            }
        }
        return dataList;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return cardFactory;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewHolder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(-1) is false only when nothing is left above, which means
                // the list is at its top. This runs on every scroll step, and updateColorfulMode
                // drops the repeats.
                updateColorfulMode(!recyclerView.canScrollVertically(-1));
            }
        });
    }

    /** Tells the host when the header turns colourful (list at its top) or plain. */
    private void updateColorfulMode(boolean atTop) {
        HomePageData pageData = getPageData();
        // Skips repeats of the current state, a missing page or channel, and channels with theme
        // colours off. For example, scrolling down from the top gives atTop false against colorful
        // true, so one event carrying false is posted. Further downward scrolls are then dropped
        // until the list reaches its top again.
        if (atTop == colorful || pageData == null || pageData.data == null || !pageData.data.enableThemeColor()) {
            return;
        }
        colorful = atTop;
        EventBus.getDefault().post(new ColorfulModeChangeEvent(pageData.data.getId(), colorful));
    }

    private HomePageData getPageData() {
        // Null while no pager tag has been set.
        return pagerTag == null ? null : (HomePageData) pagerTag.obj;
    }
}
