package com.galvivo.module.player.screen;

import android.util.SparseArray;

import com.base.model.proto.ChatRoomProto;
import com.galvivo.net.data.DramaBean;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;

/**
 * State of the player screens shared by their parts: the room being watched together (its id,
 * password, what the opener passed) and dramas kept by id for the detail page.
 */
public class PlayerDetailManager {
    private static PlayerDetailManager instance;

    /** The room as the server describes it (after the bind). */
    public ChatRoomProto.ChatRoomVO chatRoom;
    /** The room's name, creator and creator's name, taken from chatRoom. */
    public ChatRoomProto.ChatRoomAdd roomInfo;
    public String roomId;
    public String roomPwd;
    public String movieId;
    public String pendingRoomId;
    public String pendingRoomPwd;
    /** The index of the play source the creator chose, sent with the room's video state. */
    public String playSource;
    /** "1" once the room's video had a playable source on arrival. */
    public String sourceLoaded;

    private final SparseArray<DramaBean> dramas = new SparseArray<>();

    public static synchronized PlayerDetailManager getInstance() {
        if (instance == null) {
            instance = new PlayerDetailManager();
        }
        return instance;
    }

    public ChatRoomProto.ChatRoomVO getChatRoom() {
        return chatRoom;
    }

    /**
     * Keeps the room and derives roomInfo; the creator's name comes from the room, whether or not
     * the creator is online.
     */
    public void setChatRoom(ChatRoomProto.ChatRoomVO room) {
        chatRoom = room;
        if (room == null) {
            roomInfo = null;
            return;
        }
        roomInfo = ChatRoomProto.ChatRoomAdd.newBuilder()
                .setRoomName(room.getRoomName())
                .setRoomDesc(room.getRoomDesc())
                .setVideoId(room.getVideoId())
                .setVideoCover(room.getVideoCover())
                .setPlaySource(room.getPlaySource())
                .setVideoNum(room.getVideoNum())
                .setCreatorId(room.getCreatorId())
                .setUserHeadImg(room.getUserHeadImg())
                .setUserName(room.getUserName())
                .build();
    }

    /**
     * True unless the logged-in user created the current room.
     */
    public boolean isAudience() {
        UserModel.UserBean user = UserProvider.getInstance().getUser();
        return chatRoom == null || user == null || user.getUserId() != chatRoom.getCreatorId();
    }

    /**
     * Leaving needs no confirmation outside a room or for a member who did not create it.
     */
    public boolean isExitAllowed() {
        return chatRoom == null || isAudience();
    }

    /**
     * Keeps a drama by id. complete tells whether it is the full detail from the server; a
     * partial one does not replace a drama already kept.
     */
    public void cacheDrama(int id, DramaBean drama, boolean complete) {
        if (complete || dramas.get(id) == null) {
            dramas.put(id, drama);
        }
    }

    public DramaBean getDrama(int id) {
        return dramas.get(id);
    }
}
