/*
 * Shows a room's chat as a vertical list under a greeting header, with an input bar, an episode
 * button and an online-count label. Messages reach the list two ways: received chat arrives as a
 * sticky MessageRoomEvent whose JSON extra is turned into a UserRoomInfo, and the user's own sends
 * come back from the socket through onSendFinished. Both paths end in addMessage, which appends a
 * card and scrolls to it. initView registers this view with EventBus and the socket listener
 * manager, and onDetachedFromWindow removes both. Other events show or hide owner-only controls
 * after binding, fill the greeting line and update the online label.
 */
package com.galvivo.module.room.detail;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.model.proto.ChatRoomProto;
import com.farsunset.cim.sdk.android.CIMEventListener;
import com.farsunset.cim.sdk.android.CIMListenerManager;
import com.farsunset.cim.sdk.android.model.Message;
import com.farsunset.cim.sdk.android.model.ReplyBody;
import com.farsunset.cim.sdk.android.model.SentBody;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.RecyclerListAdapter;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.BaseLayout;
import com.galvivo.base.SimpleBaseListInterfaceImpl;
import com.galvivo.card.EpisodeSelectorCardImpl;
import com.galvivo.event.BindEvent;
import com.galvivo.event.BindOverEvent;
import com.galvivo.event.MessageRoomEvent;
import com.galvivo.event.MoreEpisodeEvent;
import com.galvivo.event.PlayerEpisodeSelectedEvent;
import com.galvivo.log.MaxLog;
import com.galvivo.module.player.screen.PlayerDetailManager;
import com.galvivo.module.room.entity.UserRoomInfo;
import com.galvivo.module.room.event.NewCoEvent;
import com.galvivo.module.room.event.RoomUpdateEvent;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.utils.JsonUtil;
import com.galvivo.utils.utils.TimeUtils;
import com.galvivo.views.RoomInputDialog;
import com.llkjixsjie.android.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RoomDetailChatLayout extends BaseLayout implements View.OnClickListener, CIMEventListener {

    private RecyclerView recyclerView;
    private RecyclerListAdapter adapter;

    public RoomHeadListLayout headListLayout;
    private View headerView;

    /**
     * Filled from no method here: chat cards live in the adapter, not in this list.
     */
    private ArrayList<ChatRoomProto.ChatRoomVO> chatList = new ArrayList<>();
    private int offset = 0;
    private int pageSize = 20;

    private DramaBean drama;
    private ChatRoomProto.ChatRoomVO roomData;
    private LivePageListItemInterfaceImpl itemInterface;
    private View roomSettingView;

    private View editContent;
    private ImageView sendButton;
    private TextView episodeText;
    private TextView onlineText;
    private TextView helloText;

    private View editContainer;

    public RoomDetailChatLayout(Context context) {
        super(context);
    }

    public RoomDetailChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public RoomDetailChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    @Override
    protected void initView(View view) {
        EventBus.getDefault().register(this);
        // The socket listener is only added here and removed when the layout is detached, so it
        // stays through a dropped connection and the reconnect that follows.
        CIMListenerManager.registerMessageListener(this);
        recyclerView =  view.findViewById(R.id.recycler_view);
        // Inflated with no parent because the adapter, not this layout, places the header at the
        // top of the list.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.card_room_headerview, null);
        TextView tvcurrentTime = headerView.findViewById(R.id.tv_current_time);
        // The time is set once, when the header is built, and does not refresh later.
        tvcurrentTime.setText(TimeUtils.getCurrentTime());
        adapter = new RecyclerListAdapter(recyclerView.getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        adapter.setHeaderView(layoutManager, headerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        helloText = headerView.findViewById(R.id.tv_hello);
        adapter.setCardFactory(CardFactoryImpl.getInstance());

        // Keeps a reference to the click handler so its selected-episode state lasts as long as
        // this layout.
        adapter.setListInterface(itemInterface = new LivePageListItemInterfaceImpl(adapter));
        headListLayout = findViewById(R.id.head_top);

        // This is the same view RoomHeadListLayout holds as roomSettingIcon, so setData here and
        // onBindOver both change its visibility.
        roomSettingView = headListLayout.findViewById(R.id.iv_room_setting);
        editContent = findViewById(R.id.edit_content);
        editContainer = findViewById(R.id.edit_container);
        sendButton =findViewById(R.id.tv_btn_send);
        episodeText = findViewById(R.id.tv_episode);
        onlineText = findViewById(R.id.tv_online);

        episodeText.setOnClickListener(this);
        editContainer.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // text is entered through RoomInputDialog, not this view
        editContent.setEnabled(false);
        editContent.setFocusable(false);
        editContent.setFocusableInTouchMode(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(MessageRoomEvent event) {
        // Because the subscription is sticky, the last posted MessageRoomEvent is delivered on
        // register; removing it first keeps a later subscriber from showing the same message
        // again.
        EventBus.getDefault().removeStickyEvent(MessageRoomEvent.class);
        if (event.message.getAction().equals("chat_room_message")){
            UserRoomInfo info = new UserRoomInfo();
            JSONObject extra = JsonUtil.parse(event.message.getExtra());
            info.headImg = JsonUtil.getString(extra,"headimg");
            info.senderName = JsonUtil.getString(extra,"username");
            String uid = JsonUtil.getString(extra,"uid");
            // A missing or empty uid becomes user id 0 rather than being skipped, so the message
            // is still shown.
            if (!TextUtils.isEmpty(uid)) {
                info.userId = Integer.parseInt(uid);
            }else {
                info.userId = 0 ;
            }
            String format = JsonUtil.getString(extra,"format");
            // Only the string "0" gives format 0. Any other value, including a missing
            // format, gives 1.
            if ("0".equals(format)){
                info.format = 0;
            }else {
                info.format = 1;
            }
            // The text comes from the message body, while sender details come from the JSON extra.
            info.content=event.message.getContent();
            // false marks the message as received, which picks the card type for other users'
            // messages.
            addMessage(info,false);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindOver(BindOverEvent event) {
        // Audience members lose the episode button and room settings; any other role gets both
        // shown again, which can undo the hide done in setData.
        if (PlayerDetailManager.getInstance().isAudience()) {
            episodeText.setVisibility(GONE);
            roomSettingView.setVisibility(GONE);
        } else {
            episodeText.setVisibility(VISIBLE);
            roomSettingView.setVisibility(VISIBLE);
        }
    }

    /**
     * Own and received messages get different card type values, so the card factory can draw them
     * as separate cards; each one carries the current drama.
     */
    private void addMessage(UserRoomInfo message, boolean isSelf) {
        CardItemData data;
        if (isSelf){
            data = new CardItemData(64, message, drama);
        }else {
            data = new CardItemData(67, message, drama);
        }
        adapter.addItem(data);
        // Scrolls to the last adapter position so the newest message comes into view.
        recyclerView.smoothScrollToPosition(adapter.getItemCount()-1);
    }

    @Override
    public int getEventDispatchOrder() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.room_detail_chat_layout;
    }

    /**
     * Hides the settings icon on every call; a later BindOverEvent for a non-audience user makes
     * it visible again.
     */
    public void setData(ChatRoomProto.ChatRoomVO data) {
        roomData = data;
        headListLayout.roomSettingIcon.setVisibility(View.GONE);
    }

    /**
     * Replaces every chat card at once; messages added afterwards by addMessage are appended after
     * these.
     */
    public void setDataList(List<CardItemData> dataList) {
        adapter.setItems(dataList);
        adapter.refreshAll();
    }
    /**
     * Tracks one selected episode card. A click on a different episode card clears the old card's
     * selection, redraws it, and announces the new episode.
     */
    static class LivePageListItemInterfaceImpl extends SimpleBaseListInterfaceImpl {

        private final RecyclerListAdapter adapter;

        private CardItemData selectedItem;

        public LivePageListItemInterfaceImpl(RecyclerListAdapter adapter) {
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
                // Compared by reference, so tapping the card that is already selected does nothing
                // and posts no event.
                if (itemData == selectedItem) return;
                if (selectedItem != null) {
                    selectedItem.setSelected(false);
                    adapter.refreshItem(selectedItem.position);
                }
                selectedItem = itemData;
                // The clicked card's data must be a DramaVideosBean for this cast to succeed.
                EventBus.getDefault().post(new PlayerEpisodeSelectedEvent((DramaVideosBean) selectedItem.data, 0));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // Both registrations end here so a detached layout gets no more bus events or socket
        // callbacks.
        CIMListenerManager.removeMessageListener(this);
    }

    private static void onEditContainerInput(int action, Object data) {

    }

    private static void onSendInput(int action, Object data) {

    }

    @Override
    public void onClick(View v) {
        // The ids are tested one after another without else, but a view has only one id, so at
        // most one branch runs.
        if (v.getId() == R.id.edit_container) {
            // The input bar opens the plain input dialog; the send button opens the same dialog
            // with emoji.
            RoomInputDialog.show(getContext(), 0, RoomDetailChatLayout::onEditContainerInput);
        }
        if (v.getId() == R.id.tv_btn_send ) {
            RoomInputDialog.showWithEmoji(getContext(), 0, RoomDetailChatLayout::onSendInput);
        }
        if (v.getId() == R.id.tv_episode){
            // The episode button does not open a list itself; it asks other subscribers to show
            // more episodes.
            EventBus.getDefault().post(new MoreEpisodeEvent(true));
        }
    }

    @Override
    public void onConnectFinished(boolean success) {

    }

    @Override
    public void onConnectFailed() {
        MaxLog.log("RoomSocketManager","onConnectFailed");
    }

    @Override
    public void onConnectionClosed() {
        MaxLog.log("RoomSocketManager","onConnectionClosed");
    }

    @Override
    public void onMessageReceived(Message message) {
        // Socket messages are only logged here; chat reaches the list through MessageRoomEvent
        // instead.
        MaxLog.log("RoomSocketManager","onMessageReceived"+message.toString());

    }

    @Override
    public void onReplyReceived(ReplyBody body) {
        MaxLog.log("RoomSocketManager","onReplyReceived"+body.toString());
        // Only the client_bind reply is passed on, wrapped in a BindEvent; other replies are just
        // logged.
        if (body.getKey().equals("client_bind")){
            EventBus.getDefault().post(new BindEvent(body));
        }

    }

    @Override
    public void onSendFinished(SentBody body) {
        MaxLog.log("RoomSocketManager","onSendFinished"+body.toString());
        // The user's own send is shown once the socket reports it sent. Its fields are read from
        // the sent body's keys rather than from a JSON extra, using the same format rule as
        // onMessageEvent.
        if (body.getKey().equals("chat_room_message")){
            UserRoomInfo info = new UserRoomInfo();
            if (body.get("format").equals("0")){
                info.format = 0;
            }else {
                info.format = 1;
            }
            info.headImg = body.get("headimg");
            info.senderName = body.get("username");
            info.userId = Integer.parseInt(body.get("uid"));
            info.content=body.get("content");
            // true gives the card type for the user's own messages.
            addMessage(info,true);
        }
    }

    @Override
    public void onNetworkChanged(NetworkInfo networkInfo) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewcomer(NewCoEvent event) {
        // isNewCo picks the greeting for other members; otherwise the owner greeting is used. Both
        // fill in the user name and room name from PlayerDetailManager.roomInfo, which must be set
        // before this event arrives.
        if (event.isNewCo){
            helloText.setText(String.format(getResources().getString(R.string.room_hello_others),
                PlayerDetailManager.getInstance().roomInfo.getUserName(), PlayerDetailManager.getInstance().roomInfo.getRoomName()));
        }else {
            helloText.setText(String.format(getResources().getString(R.string.room_hello_owner),
                    PlayerDetailManager.getInstance().roomInfo.getUserName(), PlayerDetailManager.getInstance().roomInfo.getRoomName()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUpdateEvent(RoomUpdateEvent event) {
        // The two event values fill the template in order; RoomHeadListLayout posts its item count
        // for both, so four users give 4/4.
        onlineText.setText(String.format("在线%d/%d人",event.roomUpdateType,event.roomUpdateValue));
    }

}
