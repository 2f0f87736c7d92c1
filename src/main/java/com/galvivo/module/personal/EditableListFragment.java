/*
 * Base for local lists that can be edited: a subclass supplies the title and deleteSelected, and
 * the list helper holds the items. initData loads them through onRefresh. setEditMode pushes the
 * mode onto every item, clears the checks when leaving edit mode, redraws, and switches between
 * the empty and content views. The fragment registers with EventBus in initView and unregisters in
 * onDestroyView, so it receives EditEvents only while its view exists.
 */
package com.galvivo.module.personal;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.BaseListFragment;
import com.galvivo.event.EditEvent;
import com.llkjixsjie.android.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A titled local list with an edit button. A long press on a card (EditEvent 0) or the button
 * enters edit mode, where the button deletes the checked items.
 */
public abstract class EditableListFragment extends BaseListFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private TextView editButton;
    /**
     * onClick reads this to decide whether the button enters edit mode or deletes; subclasses can
     * read it too.
     */
    protected boolean editMode;

    protected abstract String getTitle();

    /** Deletes the checked items, then reloads. */
    protected abstract void deleteSelected();

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_mod_list;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        ((TextView) getLayoutView().findViewById(R.id.tv_title)).setText(getTitle());
        getLayoutView().findViewById(R.id.layout_back).setOnClickListener(this);
        editButton = getLayoutView().findViewById(R.id.tv_btn_clear);
        editButton.setOnClickListener(this);
        // Starts outside edit mode. This also sets the button text and the empty or content state
        // for whatever the list holds at this point.
        setEditMode(false);
    }

    @Override
    protected void initData() {
        onRefresh();
    }

    protected void setEditMode(boolean edit) {
        editMode = edit;
        editButton.setText(edit ? "删除" : "编辑");
        for (CardItemData item : listHelper.getDataList()) {
            item.setEditMode(edit);
            // Leaving edit mode unchecks every item, so the next edit session starts with nothing
            // selected.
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
        // Only type 0 counts, and only while this fragment is resumed, so an event posted while
        // the page is in the background is ignored.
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
            deleteSelected();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
