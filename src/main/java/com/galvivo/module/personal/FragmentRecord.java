package com.galvivo.module.personal;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.adapter.core.ICardItemView;
import com.galvivo.base.BaseListFragment;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.card.RecordVideoCardImpl;
import com.galvivo.db.VideoRecord;
import com.galvivo.db.service.VideoRecordService;
import com.galvivo.event.EditEvent;
import com.galvivo.user.UserProvider;
import com.llkjixsjie.android.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The local watch history. A long press on a card (EditEvent 0) or the edit button enters edit
 * mode, where the button deletes the checked records, here and on the server.
 */
public class FragmentRecord extends BaseListFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private TextView editButton;
    private boolean editMode;

    public static void start(Context context) {
        CommonFragmentActivity.start(context, FragmentRecord.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_mod_list;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        ((TextView) getLayoutView().findViewById(R.id.tv_title)).setText("观看记录");
        getLayoutView().findViewById(R.id.layout_back).setOnClickListener(this);
        editButton = getLayoutView().findViewById(R.id.tv_btn_clear);
        editButton.setOnClickListener(this);
        setEditMode(false);
    }

    @Override
    protected void initData() {
        onRefresh();
    }

    @Override
    public ICardItemFactory<?, ? extends ICardItemView<?>> getCardFactory() {
        return (context, type) -> new RecordVideoCardImpl(context);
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
            setEditMode(editMode && !items.isEmpty());
        });
    }

    private void setEditMode(boolean edit) {
        editMode = edit;
        editButton.setText(edit ? "删除" : "编辑");
        for (CardItemData item : listHelper.getDataList()) {
            item.setEditMode(edit);
            if (!edit) {
                item.setSelected(false);
            }
        }
        listHelper.adapter.refreshAll();
        if (listHelper.getDataList().isEmpty()) {
            viewHolder.stateLayout.showEmpty();
        } else {
            viewHolder.stateLayout.showContent();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditEvent(EditEvent event) {
        if (event.type == 0 && isResumed()) {
            setEditMode(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            requireActivity().finish();
        } else if (!editMode) {
            setEditMode(true);
        } else {
            ArrayList<Integer> ids = new ArrayList<>();
            for (CardItemData item : listHelper.getDataList()) {
                if (item.isSelected()) {
                    ids.add(((VideoRecord) item.data).getDramaId());
                }
            }
            editMode = false;
            if (ids.isEmpty()) {
                setEditMode(false);
                return;
            }
            if (UserProvider.getInstance().isLogin()) {
                VideoRecordService.deleteRemoteRecords(UserProvider.getInstance().getUsername(), ids, success -> {
                });
            }
            VideoRecordService.deleteRecords(ids, success -> onRefresh());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
