/*
 * Shows the room's users as a horizontal strip, with a room-settings icon that opens a selector
 * dialog. Users come and go through sticky UpdateEvent and RemoveEvent, which call addUser and
 * removeUser. Each change posts a RoomUpdateEvent carrying the strip's item count, which
 * RoomDetailChatLayout shows as its online text. EventBus registration follows attach and detach,
 * so a sticky event posted before attach is delivered once the view attaches.
 */
package com.galvivo.module.room.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.model.proto.UserProto;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.RecyclerListAdapter;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.BaseLayout;
import com.galvivo.base.SimpleBaseListInterfaceImpl;
import com.galvivo.engineer.LogUtil;
import com.galvivo.event.RemoveEvent;
import com.galvivo.event.UpdateEvent;
import com.galvivo.module.player.screen.PlayerDetailManager;
import com.galvivo.module.room.event.RoomUpdateEvent;
import com.galvivo.views.DialogManagerSelector;
import com.llkjixsjie.android.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomHeadListLayout extends BaseLayout implements View.OnClickListener {

    private RecyclerView recyclerView;
    private RecyclerListAdapter adapter;
    private TextView nameText;
    private RoomMoreListItemInterfaceImpl itemInterface;
    /**
     * Public so RoomDetailChatLayout can hide it in setData.
     */
    public ImageView roomSettingIcon;

    public RoomHeadListLayout(Context context) {
        super(context);
    }

    public RoomHeadListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public RoomHeadListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
    @Override
    protected void initView(View view) {
        recyclerView =  view.findViewById(R.id.recycler_view_online);
        nameText =  findViewById(R.id.tv_name);
        roomSettingIcon =  findViewById(R.id.iv_room_setting);
        roomSettingIcon.setOnClickListener(this);
        LogUtil.debug("ChatRoomProto","---1111-"+roomSettingIcon.hashCode());

        adapter = new RecyclerListAdapter(recyclerView.getContext());
        // Starts the strip empty before any user events are applied.
        adapter.getDataList().clear();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setCardFactory(CardFactoryImpl.getInstance());
        adapter.setListInterface(itemInterface = new RoomMoreListItemInterfaceImpl(adapter));
    }

    @Override
    public int getLayoutId() {
        return R.layout.room_head_list_layout;
    }

    /**
     * Every item in the adapter must hold a UserVO, because each one is cast while checking for a
     * duplicate. A user whose id is already shown is ignored and no count event is posted.
     */
    public void addUser(UserProto.UserVO user) {
        boolean ifSame = false;
        for (CardItemData itemData : adapter.getDataList()){
            if (((UserProto.UserVO)itemData.getData()).getUserId() == user.getUserId()){
                ifSame = true;
                break;
            }
        }
        if (!ifSame){
            CardItemData itemData =  new CardItemData(66, user);
            // the room creator is always shown first
            if (user.getUserId() == PlayerDetailManager.getInstance().roomInfo.getCreatorId()){
                adapter.getDataList().add(0,itemData);
            }else {
                adapter.getDataList().add(itemData);
            }
            // Both values are the same count, so the online label shows it twice, as in 3/3.
            EventBus.getDefault().post(new RoomUpdateEvent(adapter.getItemCount(), adapter.getItemCount()));
            adapter.notifyDataSetChanged();
        }

    }
    /**
     * Drops entries whose user id matches; because addUser keeps ids unique, normally one entry
     * matches.
     */
    public void removeUser(long removeId) {
      for (int i = 0; i < adapter.getDataList().size(); i++) {
          UserProto.UserVO info = (UserProto.UserVO) adapter.getDataList().get(i).data;
          if (info.getUserId() == removeId ){
            adapter.getDataList().remove(adapter.getDataList().get(i));
            adapter.notifyDataSetChanged();
          }
      }
      // Posted even when no entry matched, which just re-sends the current count.
      EventBus.getDefault().post(new RoomUpdateEvent(adapter.getItemCount(), adapter.getItemCount()));

    }
    static class RoomMoreListItemInterfaceImpl extends SimpleBaseListInterfaceImpl {

        private final RecyclerListAdapter adapter;

        public RoomMoreListItemInterfaceImpl(RecyclerListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onCardItemClick(int position, Object data, AbsCardItemView view) {
            super.onCardItemClick(position, data, view);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_room_setting){

            // The settings icon opens the room selector dialog.
            DialogManagerSelector.showSelector(getContext());
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void onUpdateEvent(UpdateEvent updateEvent) {
        addUser(updateEvent.user);
        // Removed after handling so a later subscriber does not add the same user again.
        EventBus.getDefault().removeStickyEvent(UpdateEvent.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void onRemoveEvent(RemoveEvent removeEvent) {
        removeUser(removeEvent.removeId);
        // Removed after handling so the same removal is not replayed to a later subscriber.
        EventBus.getDefault().removeStickyEvent(RemoveEvent.class);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here delivers any pending sticky UpdateEvent or RemoveEvent right away.
        EventBus.getDefault().register(this);
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }
}
