/*
 * Lists the drama follows stored in the local database as cards, and in edit mode deletes the
 * checked ones. A refresh reads every follow row at once and rebuilds the list. A delete removes
 * each checked row locally, asks the server to drop the matching favourites, then refreshes, which
 * also leaves edit mode.
 */
package com.galvivo.module.personal;

import android.content.Context;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.adapter.core.ICardItemView;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.card.FollowDramaCardImpl;
import com.galvivo.db.VideoFollow;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.DramaUserFavoriteBean;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;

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
        // Reads the whole follow table synchronously, with no paging, so the list holds every
        // stored row; the factory builds the same card whatever the type, so 0 serves for all.
        for (VideoFollow follow : SQLite.select().from(VideoFollow.class).queryList()) {
            items.add(new CardItemData(0, follow));
        }
        viewHolder.refreshLayout.setRefreshing(false);
        listHelper.adapter.setItems(items);
        // Every refresh leaves edit mode, so a delete, which ends in this refresh, closes it too.
        setEditMode(false);
    }

    @Override
    protected void deleteSelected() {
        for (CardItemData item : listHelper.getDataList()) {
            if (item.isSelected()) {
                ((VideoFollow) item.data).delete();
                // The server removal is started for each checked item and not awaited; the local
                // row is already gone, so the refresh below shows it removed whatever the server
                // answers.
                removeFavorite(((VideoFollow) item.data).getVideoId());
            }
        }
        onRefresh();
    }

    /** A follow is the drama's favourite: the server's favourite of it goes too. */
    private static void removeFavorite(int dramaId) {
        // Fetches the drama's detail, turns its list of the user's favourites into a stream (empty
        // when the data or the list is null, so then nothing is removed), and removes each
        // favourite by its own id; the success handler does nothing with the result.
        BirdApiService.getInstance().getDramaDetail(String.valueOf(dramaId), null)
                .flatMap(result -> Flowable.fromIterable(result.getData() == null || result.getData().getUserFavorite() == null
                        ? new ArrayList<DramaUserFavoriteBean>() : result.getData().getUserFavorite()))
                .flatMap(favorite -> BirdApiService.getInstance().removeFavorite(String.valueOf(favorite.getId())))
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpListener<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                    }
                });
    }
}
