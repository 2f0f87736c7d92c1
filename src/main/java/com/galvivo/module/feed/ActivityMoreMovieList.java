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
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.SectionsCardInfo;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.utils.IntentUtils;
import com.llkjixsjie.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * "More" of a home feed section: every drama of the section as a poster grid (card 800), under
 * the section's name.
 */
public class ActivityMoreMovieList extends SwipeListActivity implements View.OnClickListener {

    public static void start(Context context, SectionsCardInfo cardInfo) {
        Intent intent = new Intent(context, ActivityMoreMovieList.class);
        intent.putExtra("data", cardInfo);
        IntentUtils.startActivitySafely(context, intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_channels;
    }

    @Override
    protected void initView() {
        findViewById(R.id.layout_back).setOnClickListener(this);
        SectionsCardInfo cardInfo = IntentUtils.getSerializable(getIntent(), "data", SectionsCardInfo.class);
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
        listHelper.getAdapter().setItems(dataList);
        listHelper.getAdapter().refreshAll();
        if (viewHolder.stateLayout != null) {
            if (dataList.isEmpty()) {
                viewHolder.stateLayout.showEmpty();
            } else {
                viewHolder.stateLayout.showContent();
            }
        }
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
        return false;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            finish();
        }
    }
}
