/*
 * Shows a poster grid in one of two modes, chosen by the extra that start put in the intent. With
 * "category", the title is the category name and the list pages through api/v3/drama/list by the
 * category id, parsed by FragmentMoviesFilter.parseDramaPage. With "data", the section's vodList
 * is shown once from the intent, with no request and no paging. getRequestUrl, getRequestParams
 * and isLoadMoreEnabled all read the category field that initView sets.
 */
package com.galvivo.module.feed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.SwipeListActivity;
import com.galvivo.module.FragmentMoviesFilter;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespCategory;
import com.galvivo.net.data.SectionsCardInfo;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.utils.IntentUtils;
import com.llkjixsjie.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * "More" of a home feed section: every drama of the section as a poster grid (card 800), under
 * the section's name. Opened with a category, it lists that category's dramas from the server,
 * page by page.
 */
public class ActivityMoreMovieList extends SwipeListActivity implements View.OnClickListener {

    /**
     * Null in section mode; when set, it switches on the request url, the typeId parameter and
     * load-more.
     */
    private RespCategory category;

    public static void start(Context context, SectionsCardInfo cardInfo) {
        Intent intent = new Intent(context, ActivityMoreMovieList.class);
        intent.putExtra("data", cardInfo);
        IntentUtils.startActivitySafely(context, intent);
    }

    public static void start(Context context, RespCategory category) {
        Intent intent = new Intent(context, ActivityMoreMovieList.class);
        intent.putExtra("category", category);
        IntentUtils.startActivitySafely(context, intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_channels;
    }

    @Override
    protected void initView() {
        findViewById(R.id.layout_back).setOnClickListener(this);
        // The category extra is checked first, so an intent carrying both extras is shown as a
        // category list.
        category = IntentUtils.getSerializable(getIntent(), "category", RespCategory.class);
        if (category != null) {
            ((TextView) findViewById(R.id.tv_title)).setText(category.getName());
            // Returns early because the content then comes from the request, not from local items.
            return;
        }
        SectionsCardInfo cardInfo = IntentUtils.getSerializable(getIntent(), "data", SectionsCardInfo.class);
        // With neither extra, the title and list stay as laid out.
        if (cardInfo == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_title)).setText(cardInfo.getSectionName());
        List<CardItemData> dataList = new ArrayList<>();
        if (cardInfo.getVodList() != null) {
            for (DramaBean drama : cardInfo.getVodList()) {
                dataList.add(new CardItemData(800, drama));
            }
        }
        // Section mode fills the adapter directly, one poster card (800) per drama, and redraws
        // everything.
        listHelper.getAdapter().setItems(dataList);
        listHelper.getAdapter().refreshAll();
        // The state layout may be absent. An empty or missing vodList shows the empty view instead
        // of a blank grid.
        if (viewHolder.stateLayout != null) {
            if (dataList.isEmpty()) {
                viewHolder.stateLayout.showEmpty();
            } else {
                viewHolder.stateLayout.showContent();
            }
        }
    }

    @Override
    public String getRequestUrl() {
        // Section mode gives no url, while a category uses the same endpoint as
        // FragmentMoviesFilter.
        return category == null ? null : "api/v3/drama/list";
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        if (category != null) {
            // Only the category id is sent, as typeId; section mode sends an empty map.
            params.put("typeId", String.valueOf(category.getId()));
        }
        return params;
    }

    @Override
    public List<CardItemData> parseListData(String json) {
        return FragmentMoviesFilter.parseDramaPage(json);
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(this, DeviceCompatHelper.getInstance().getGridColumns());
    }

    @Override
    public boolean isRefreshEnabled() {
        // Pull-to-refresh is off in both modes.
        return false;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Only a category list loads further pages; a section list is complete as passed in.
        return category != null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            finish();
        }
    }
}
