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
import com.galvivo.card.FollowDramaCardImpl;
import com.galvivo.db.VideoFollow;
import com.galvivo.event.EditEvent;
import com.llkjixsjie.android.R;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The followed dramas (VideoFollow). A long press on a card (EditEvent 0) or the edit button
 * enters edit mode, where the button removes the checked follows.
 */
public class FragmentFavorite extends BaseListFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private TextView editButton;
    private boolean editMode;

    public static void start(Context context) {
        CommonFragmentActivity.start(context, FragmentFavorite.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_mod_list;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        ((TextView) getLayoutView().findViewById(R.id.tv_title)).setText("我的追剧");
        getLayoutView().findViewById(R.id.layout_back).setOnClickListener(this);
        editButton = getLayoutView().findViewById(R.id.tv_btn_clear);
        editButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        onRefresh();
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
            for (CardItemData item : listHelper.getDataList()) {
                if (item.isSelected()) {
                    ((VideoFollow) item.data).delete();
                }
            }
            onRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
