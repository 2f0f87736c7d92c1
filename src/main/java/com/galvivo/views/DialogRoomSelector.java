/*
 * Opens a plain dialog holding a RoomMoreListLayout filled with the drama, then requests the room
 * list and hands the parsed rooms to that layout when the response arrives. The static isShowing
 * flag is raised before the dialog appears and lowered by its dismiss listener, so callers can
 * check it before opening another.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;

import com.galvivo.module.room.detail.RoomMoreListLayout;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.OnHttpStateListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The drama's public rooms (RoomMoreListLayout: its rooms from the room list, id 0 with the drama's
 * videoId, and a create-room button). isShowing is true while it is on screen.
 */
public class DialogRoomSelector {

    /**
     * Shared by every caller: set at the start of show and cleared only by a dialog's dismiss
     * listener.
     */
    public static boolean isShowing;

    public static void show(final Context context, DramaBean drama, DramaVideosBean video) {
        isShowing = true;
        final RoomMoreListLayout rooms = new RoomMoreListLayout(context);
        rooms.setData(drama);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(rooms);
        dialog.setOnDismissListener(d -> isShowing = false);
        dialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("id", "0");
        // A null drama sends "0" as videoId instead of failing; otherwise the drama's id is sent.
        params.put("videoId", String.valueOf(drama == null ? 0 : drama.getId()));
        // The dialog is already on screen when the request starts, so the room list only appears
        // once onSuccess runs with the response text.
        BaseApiService.getInstance().get("api/ex/v3/security/rank/dramaList", new HashMap<>(), params)
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<String>() {
                    @Override
                    public void onSuccess(String data) throws Throwable {
                        rooms.setDataList(RoomMoreLayout.parseRooms(data));
                    }
                });
    }
}
