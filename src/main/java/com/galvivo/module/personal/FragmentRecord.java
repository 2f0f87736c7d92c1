/*
 * Lists the local watch history under a feed ad header, and in edit mode deletes the checked
 * records. Opening the page also asks the ad manager to load or show the history interstitial. A
 * refresh loads the records through a callback and rebuilds the list. A delete removes the checked
 * dramas' records on the server when logged in and locally, then refreshes.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.view.View;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.adapter.core.ICardItemView;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.card.FlowAdvCardImpl;
import com.galvivo.card.RecordVideoCardImpl;
import com.galvivo.db.VideoRecord;
import com.galvivo.db.service.VideoRecordService;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.user.UserProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The local watch history; edit mode deletes the checked records, here and on the server.
 */
public class FragmentRecord extends EditableListFragment {

    public static void start(Context context) {
        CommonFragmentActivity.start(context, FragmentRecord.class);
    }

    @Override
    protected String getTitle() {
        return "观看记录";
    }

    @Override
    public ICardItemFactory<?, ? extends ICardItemView<?>> getCardFactory() {
        return (context, type) -> new RecordVideoCardImpl(context);
    }

    @Override
    protected void initView() {
        super.initView();
        MaxAdsManager.getInstance().loadOrShowHistoryInterstitial(getActivity());
    }

    /** The history page's feed ad (slot 0) heads the list. */
    @Override
    public View getHeaderView() {
        return FlowAdvCardImpl.forSlot(getContext(), 0);
    }

    @Override
    public void onRefresh() {
        VideoRecordService.loadRecordList(0, 1000, list -> {
            List<CardItemData> items = new ArrayList<>();
            if (list != null) {
                for (VideoRecord record : list) {
                    items.add(new CardItemData(0, record));
                }
            }
            viewHolder.refreshLayout.setRefreshing(false);
            listHelper.adapter.setItems(items);
            // Edit mode survives a refresh only when it was on and records remain, so an empty
            // list always leaves it; deleteSelected clears editMode first, so the refresh after a
            // delete closes it.
            setEditMode(editMode && !items.isEmpty());
        });
    }

    @Override
    protected void deleteSelected() {
        ArrayList<Integer> ids = new ArrayList<>();
        for (CardItemData item : listHelper.getDataList()) {
            if (item.isSelected()) {
                // Records are deleted by drama id, not by the record object.
                ids.add(((VideoRecord) item.data).getDramaId());
            }
        }
        editMode = false;
        // With nothing checked, edit mode simply closes: no delete calls and no refresh.
        if (ids.isEmpty()) {
            setEditMode(false);
            return;
        }
        if (UserProvider.getInstance().isLogin()) {
            // The remote delete is sent only for a logged-in user and its result is ignored; the
            // list refreshes once the local delete reports back, whatever its success.
            VideoRecordService.deleteRemoteRecords(UserProvider.getInstance().getUsername(), ids, success -> {
            });
        }
        VideoRecordService.deleteRecords(ids, success -> onRefresh());
    }
}
