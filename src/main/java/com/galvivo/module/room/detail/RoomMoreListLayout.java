/*
 * Shows a drama's public rooms as a horizontal list, with an invite line, a title and a
 * create-room button. setData fills the invite line and the title from the drama's name.
 * setDataList replaces the room cards, and tapping create opens RoomCreateActivity with the drama
 * as the "data" extra. The click handler keeps one selected episode card and posts
 * PlayerEpisodeSelectedEvent when the selection changes.
 */
package com.galvivo.module.room.detail;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.model.proto.ChatRoomProto;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.RecyclerListAdapter;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.BaseLayout;
import com.galvivo.base.SimpleBaseListInterfaceImpl;
import com.galvivo.card.EpisodeSelectorCardImpl;
import com.galvivo.event.PlayerEpisodeSelectedEvent;
import com.galvivo.module.room.create.RoomCreateActivity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.UIUtils;
import com.galvivo.utils.utils.IntentUtils;
import com.galvivo.views.LineItemRoomDecoration;
import com.llkjixsjie.android.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RoomMoreListLayout extends BaseLayout implements View.OnClickListener {

    private RecyclerView recyclerView;
    private RecyclerListAdapter adapter;

    private ArrayList<ChatRoomProto.ChatRoomVO> chatList = new ArrayList<>();
    private int offset = 0;
    private int pageSize = 20;

    /**
     * Set by setData and read when the create button is tapped, so it is null until setData runs.
     */
    private DramaBean drama;
    private RoomMoreListItemInterfaceImpl itemInterface;
    private TextView inviteText;
    private TextView titleText;

    public RoomMoreListLayout(Context context) {
        super(context);
    }

    public RoomMoreListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public RoomMoreListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void initView(View view) {
        recyclerView =  view.findViewById(R.id.recycler_view_room);
        // The tv_name view holds the invite line here, not a user name.
        inviteText =  findViewById(R.id.tv_name);
        adapter = new RecyclerListAdapter(recyclerView.getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setCardFactory(CardFactoryImpl.getInstance());
        //设置item间距
        recyclerView.addItemDecoration(new LineItemRoomDecoration(UIUtils.dp2px(GlobalApp.getContext(), 16)));
        findViewById(R.id.tv_create_room).setOnClickListener(this);
        titleText =  findViewById(R.id.tv_room_name);
        adapter.setListInterface(itemInterface = new RoomMoreListItemInterfaceImpl(adapter));
    }


    @Override
    public int getLayoutId() {
        return R.layout.room_more_list_layout;
    }

    /**
     * Needs initView to have run so both text views exist. The name is wrapped in 【】 in both
     * texts; a null drama leaves empty brackets instead of failing.
     */
    public void setData(DramaBean data) {
        drama = data;
        inviteText.setText("邀请大家看【"+(drama !=null?drama.getName():"")+"】");
        titleText.setText("【"+(drama !=null?drama.getName():"")+"】的公开房间");
    }

    /**
     * Replaces every room card and redraws the whole list.
     */
    public void setDataList(List<CardItemData> dataList) {
        adapter.setItems(dataList);
        adapter.refreshAll();
    }
    /**
     * Tracks one selected episode card. A new selection clears and redraws the old card, and the
     * new card's episode is announced.
     */
    static class RoomMoreListItemInterfaceImpl extends SimpleBaseListInterfaceImpl {

        private final RecyclerListAdapter adapter;

        private CardItemData selectedItem;

        public RoomMoreListItemInterfaceImpl(RecyclerListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onCardItemClick(int position, Object data, AbsCardItemView view) {
            super.onCardItemClick(position, data, view);
            if (adapter == null) {
                return;
            }
            if (view instanceof EpisodeSelectorCardImpl) {
                CardItemData itemData = ((EpisodeSelectorCardImpl) view).getItemData();
                // Compared by reference, so tapping the selected card again posts nothing.
                if (itemData == selectedItem) return;
                if (selectedItem != null) {
                    selectedItem.setSelected(false);
                    adapter.refreshItem(selectedItem.position);
                }
                selectedItem = itemData;
                // The card's data must be a DramaVideosBean for this cast to succeed.
                EventBus.getDefault().post(new PlayerEpisodeSelectedEvent((DramaVideosBean) selectedItem.data, 0));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_create_room){
            // 创建房间
            Intent intent = new Intent(getContext(), RoomCreateActivity.class);
            // Passes whatever setData stored, which is null if setData was never called.
            intent.putExtra("data", drama);
            IntentUtils.startActivitySafely(getContext(), intent);
        }
    }
}
