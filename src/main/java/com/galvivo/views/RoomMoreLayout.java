/*
 * Shows chat rooms as a horizontal card list on top of BaseListLayout. It supplies the list
 * layout, request parameters, card factory and horizontal layout manager. It also supplies a
 * parser that turns a Base64 protobuf ChatRoomPage into one card per room, in page order.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.model.proto.ChatRoomProto;
import com.google.protobuf.InvalidProtocolBufferException;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListLayout;
import com.llkjixsjie.android.R;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public class RoomMoreLayout extends BaseListLayout {

    public RoomMoreLayout(Context context) {
        super(context);
    }

    public RoomMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomMoreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initData() {

    }

    @Override
    public List<CardItemData> parseListData(String result) {
        return parseRooms(result);
    }

    /** The room cards of a Base64 ChatRoomPage, as parseListData reads them; shared with DialogRoomSelector. */
    public static List<CardItemData> parseRooms(String result) {
        List<CardItemData> items = new ArrayList<>();
        // Uses the standard Base64 alphabet; input outside it makes decode throw
        // IllegalArgumentException, which is not caught here.
        Base64.Decoder decoder = Base64.getDecoder();
        byte[] byteData = decoder.decode(result);
        ChatRoomProto.ChatRoomPage page = null;
        try {
            page = ChatRoomProto.ChatRoomPage.parseFrom(byteData);
            List<ChatRoomProto.ChatRoomVO> data = page.getChatRoomList();
            for (ChatRoomProto.ChatRoomVO room : data) {
                // Each room becomes a card of type 65 wrapping its ChatRoomVO, built later by
                // CardFactoryImpl. An empty page gives an empty list.
                items.add(new CardItemData(65, room));
            }
        } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e);
        }
        return items;
    }

    @Override
    public int getLayoutId() {
        return R.layout.web_hot_search_layout;
    }

    @Override
    public String getRequestUrl() {
        return "房间";
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override
    public boolean isProtoRequest() {
        return true;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Rooms scroll sideways in a single row.
        return new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    public Map<String, String> getRequestParams() {
        super.getRequestParams().put("id", "0");
        return super.getRequestParams();
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {

    }
}
