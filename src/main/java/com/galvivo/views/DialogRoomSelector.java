package com.galvivo.views;

import android.content.Context;

import com.galvivo.module.room.create.RoomCreateActivity;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;

/**
 * Offers to watch the drama together: confirm opens room creation. isShowing is true while the
 * offer is on screen.
 */
public class DialogRoomSelector {

    public static boolean isShowing;

    public static void show(final Context context, DramaBean drama, DramaVideosBean video) {
        isShowing = true;
        final TipsDialog dialog = new TipsDialog(context);
        dialog.setTitleText("一起看");
        dialog.setContentText(drama == null ? "创建房间，邀请好友一起看" : "创建房间，邀请好友一起看《" + drama.getName() + "》");
        dialog.setConfirmText("创建房间");
        dialog.setOnButtonClickListener(confirmed -> {
            dialog.dismiss();
            if (confirmed) {
                RoomCreateActivity.Companion.start(context);
            }
        });
        dialog.setOnDismissListener(d -> isShowing = false);
        dialog.show();
    }
}
