package com.galvivo.module.personal;

import android.content.Context;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.adapter.core.ICardItemView;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.card.FollowDramaCardImpl;
import com.galvivo.db.VideoFollow;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

/**
 * The followed dramas (VideoFollow); edit mode removes the checked follows.
 */
public class FragmentFavorite extends EditableListFragment {

    public static void start(Context context) {
        CommonFragmentActivity.start(context, FragmentFavorite.class);
    }

    @Override
    protected String getTitle() {
        return "我的追剧";
    }

    @Override
    public ICardItemFactory<?, ? extends ICardItemView<?>> getCardFactory() {
        return (context, type) -> new FollowDramaCardImpl(context);
    }

    @Override
    public void onRefresh() {
        List<CardItemData> items = new ArrayList<>();
        for (VideoFollow follow : SQLite.select().from(VideoFollow.class).queryList()) {
            items.add(new CardItemData(0, follow));
        }
        viewHolder.refreshLayout.setRefreshing(false);
        listHelper.adapter.setItems(items);
        setEditMode(false);
    }

    @Override
    protected void deleteSelected() {
        for (CardItemData item : listHelper.getDataList()) {
            if (item.isSelected()) {
                ((VideoFollow) item.data).delete();
            }
        }
        onRefresh();
    }
}
