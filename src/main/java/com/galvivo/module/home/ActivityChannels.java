/*
 * Shows a grid of drama categories fetched from one endpoint and opens a category's drama list
 * when its card is tapped. SwipeListActivity drives loading: this class supplies the URL, layout,
 * grid manager, page size and card factory, and parseListData turns the response into cards.
 * Refresh and load-more are both switched off. The back layout finishes the activity.
 */
package com.galvivo.module.home;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.SwipeListActivity;
import com.galvivo.module.feed.ActivityMoreMovieList;
import com.galvivo.net.BaseResult;
import com.galvivo.net.data.RespCategory;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.views.StatefulLayout;
import com.llkjixsjie.android.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityChannels extends SwipeListActivity implements View.OnClickListener {

    private ViewHolder viewHolder;

    @Override
    public void initView() {
        viewHolder = new ViewHolder(this);
        // Clicks on the back layout reach onClick, which finishes the activity.
        viewHolder.layoutBack.setOnClickListener(this);
    }

    @Override
    public String getRequestUrl() {
        // A relative path whose orderBy query asks for categories sorted by type_id. parseListData
        // keeps the order the server returns.
        return "/api/v3/drama/getCategory?orderBy=type_id";
    }

    @Override
    public List<CardItemData> parseListData(String json) {
        List<CardItemData> dataList = new ArrayList<>();
        BaseResult result = GsonHelper.getInstance().fromJson(json, BaseResult.class);
        // The payload from result.getData() is turned back into JSON and parsed again as a list of
        // RespCategory.
        List<RespCategory> categories = GsonHelper.getInstance().fromJsonList(GsonHelper.getInstance().toJson(result.getData()), RespCategory.class);
        for (int i = 0; i < categories.size(); i++) {
            // Categories of type 2 or with a count of 0 are dropped. Every other category
            // becomes a card of type 17, in server order.
            if (categories.get(i).getType() == 2 || categories.get(i).getCount() == 0) {
                continue;
            }
            dataList.add(new CardItemData(17, categories.get(i)));
        }
        // Empty if every category is filtered out. For example, types [1, 2, 3] with counts [4, 9,
        // 0] give one card, for the first category only.
        return dataList;
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_channels;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // The column count comes from DeviceCompatHelper, so the grid width depends on the device
        // rather than being fixed here.
        return new GridLayoutManager(getBaseContext(), DeviceCompatHelper.getInstance().getGridColumns());
    }

    @Override
    public int getPageSize() {
        // Reported to SwipeListActivity while refresh and load-more are both disabled below.
        return 100;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    /** A category opens its dramas. */
    @Override
    public void onCardItemClick(int position, Object data, AbsCardItemView view) {
        // The cast holds because parseListData wraps only RespCategory objects in its cards.
        ActivityMoreMovieList.start(this, (RespCategory) data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            finish();
        }
    }

    /**
     * Looks up the activity's views by id in its constructor. A field stays null when its id is
     * absent from the layout that has been set.
     */
    static class ViewHolder {
        LinearLayout layoutBack;
        TextView titleView;
        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;
        StatefulLayout stateLayout;

        ViewHolder(Activity activity) {
            layoutBack = activity.findViewById(R.id.layout_back);
            titleView = activity.findViewById(R.id.tv_title);
            recyclerView = activity.findViewById(R.id.recycler_view);
            refreshLayout = activity.findViewById(R.id.layout_refresh);
            stateLayout = activity.findViewById(R.id.layout_state);
        }
    }
}
