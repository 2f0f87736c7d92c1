/*
 * Wraps the CIM push client for the current room. connect registers a listener that reposts each
 * incoming push message as a sticky MessageRoomEvent on the default EventBus, then opens the
 * socket to the host and port of NetConfig.socketUrl. Each send method builds a SentBody under a
 * fixed key, fills it with the current user from UserProvider and the room id held by
 * PlayerDetailManager, and hands it to CIMPushManager. The public video fields are shared state:
 * callers set them, and sendVideoState and sendPlaySource read them when building video_control
 * bodies.
 */
package com.galvivo.module.room.mgr;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.farsunset.cim.sdk.android.CIMEventListener;
import com.farsunset.cim.sdk.android.CIMListenerManager;
import com.farsunset.cim.sdk.android.CIMPushManager;
import com.farsunset.cim.sdk.android.model.Message;
import com.farsunset.cim.sdk.android.model.ReplyBody;
import com.farsunset.cim.sdk.android.model.SentBody;
import com.galvivo.engineer.LogUtil;
import com.galvivo.event.MessageRoomEvent;
import com.galvivo.log.MaxLog;
import com.galvivo.module.player.screen.PlayerDetailManager;
import com.galvivo.net.NetConfig;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.system.CommonUtils;
import com.llkjixsjie.android.R;

import org.greenrobot.eventbus.EventBus;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RoomSocketManager {

    private static volatile RoomSocketManager instance;
    /**
     * Sixteen emoji drawables in a fixed order. getEmojiResIds hands out this same list, so a
     * change made by one caller is seen by all.
     */
    List<Integer> emojiResIds = new ArrayList<>(Arrays.asList(R.mipmap.ic_emoji_a
            , R.mipmap.ic_emoji_b
            , R.mipmap.ic_emoji_c
            , R.mipmap.ic_emoji_d
            , R.mipmap.ic_emoji_e
            , R.mipmap.ic_emoji_f
            , R.mipmap.ic_emoji_g
            , R.mipmap.ic_emoji_h
            , R.mipmap.ic_emoji_i
            , R.mipmap.ic_emoji_j
            , R.mipmap.ic_emoji_k
            , R.mipmap.ic_emoji_l
            , R.mipmap.ic_emoji_m
            , R.mipmap.ic_emoji_n
            , R.mipmap.ic_emoji_o
            , R.mipmap.ic_emoji_p));
    public String videoTitle = "";
    public String videoId = "";
    /**
     * Pause value that sendVideoState falls back to when it is given an empty status.
     */
    public String defaultPause = "0";
    public String videoNum = "";
    /**
     * Only message arrival is acted on; every other callback is empty. Posting sticky keeps the
     * latest event, so a subscriber that registers after the message arrived still receives it.
     */
    private CIMEventListener eventListener = new CIMEventListener() {
        @Override
        public int getEventDispatchOrder() {
            return 0;
        }

        @Override
        public void onConnectFailed() {
        }

        @Override
        public void onConnectFinished(boolean isSuccess) {
        }

        @Override
        public void onConnectionClosed() {
        }

        @Override
        public void onMessageReceived(Message message) {
            EventBus.getDefault().postSticky(new MessageRoomEvent(message));
        }

        @Override
        public void onNetworkChanged(NetworkInfo networkInfo) {
        }

        @Override
        public void onReplyReceived(ReplyBody replyBody) {
        }

        @Override
        public void onSendFinished(SentBody sentBody) {
        }
    };


    private RoomSocketManager() {

    }

    public static RoomSocketManager getInstance() {
        synchronized (RoomSocketManager.class) {
            if (instance == null) {
                instance = new RoomSocketManager();
            }
        }

        return instance;
    }

    private void logDebug(String msg) {
        MaxLog.log("RoomSocketManager", msg);
    }

    private void sendBody(Context context, SentBody body) {
        CIMPushManager.sendRequest(context, body);
    }

    /**
     * The listener is registered before connect, so it is already in place for the new connection.
     * A malformed socket URL is rethrown unchecked, which skips both the connection and the logger
     * setting. A URL without an explicit port yields -1 from getPort, and that value is passed on
     * as is.
     */
    public void connect(Context context) {
        try {
            URL url = new URL(NetConfig.socketUrl);
            CIMListenerManager.registerMessageListener(eventListener);
            CIMPushManager.connect(context, url.getHost(), url.getPort());
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
        CIMPushManager.setLoggerEnable(context, true);
    }


    public void disconnect(Context context) {
        CIMPushManager.destroy(context);
    }


    public List<Integer> getEmojiResIds() {
        return emojiResIds;
    }

    /**
     * Announces this client in the current room. The display name prefers the nickname and falls
     * back to the account user name when the nickname is empty. A missing avatar is sent as the
     * literal text "null", and roomPwd is added only when one is set.
     */
    public void sendClientBind(Context context) {
        SentBody body = new SentBody();
        body.setKey("client_bind");
        //get room id;

        body.put("roomId", PlayerDetailManager.getInstance().roomId);
        body.put("uid", String.valueOf(UserProvider.getInstance().getUser().getUserId()));
        body.put("deviceId", CommonUtils.getDeviceId(context));
        if (!TextUtils.isEmpty(UserProvider.getInstance().getUser().getNickName())) {
            body.put("userName", UserProvider.getInstance().getUser().getNickName());
        } else {
            body.put("userName", UserProvider.getInstance().getUser().getUserName());
        }
        if (!TextUtils.isEmpty(UserProvider.getInstance().getUserDetail().getHeadImg())) {
            body.put("userHeadImg", UserProvider.getInstance().getUserDetail().getHeadImg());
        } else {
            body.put("userHeadImg", "null");
        }
        body.put("deviceName", "ANDROID");
        if (!TextUtils.isEmpty(PlayerDetailManager.getInstance().roomPwd)) {
            body.put("roomPwd", PlayerDetailManager.getInstance().roomPwd);
        }
        body.put("channel", CommonUtils.getChannel());
        body.put("appVersion", String.valueOf(CommonUtils.getVersionCode(context)));
        body.put("osVersion", CommonUtils.getOsVersion(context));
        body.put("language", CommonUtils.getLanguage(context));
        CIMPushManager.sendRequest(context, body);
    }

    /**
     * Checks the connection first, so a live socket is left untouched and only a dropped one is
     * resumed.
     */
    public void resumeConnection(Context context) {
        if (!CIMPushManager.isConnected(context)) {
            CIMPushManager.resume(context);
        }
    }

    /**
     * Leave notice for the current user and room, carrying a fixed onlineNumber value, logged
     * before it is sent.
     */
    public void sendUserExit(Context context) {
        SentBody body = new SentBody();
        body.setKey("user_exit");
        body.put("uid", String.valueOf(UserProvider.getInstance().getUser().getUserId()));
        body.put("roomId", PlayerDetailManager.getInstance().roomId);
        body.put("onlineNumber", "2");
        logDebug("removeUserBody: " + body);
        CIMPushManager.sendRequest(context, body);
    }

    /**
     * Builds the same body as sendTextChatMessage except that format is "1" instead of "0". The
     * content is sent as given, and the avatar is added without an emptiness check.
     */
    public void sendRichChatMessage(Context context, String content) {
        SentBody message = new SentBody();
        message.setKey("chat_room_message");
        message.put("uid", String.valueOf(UserProvider.getInstance().getUser().getUserId()));
        message.put("roomId",
                PlayerDetailManager.getInstance().roomId);
        message.put("headimg", UserProvider.getInstance().getUserDetail().getHeadImg());
        if (!TextUtils.isEmpty(UserProvider.getInstance().getUser().getNickName())) {
            message.put("username", UserProvider.getInstance().getUser().getNickName());
        } else {
            message.put("username", UserProvider.getInstance().getUser().getUserName());
        }
        message.put("format", "1");
        message.put("content", content);
        sendBody(context, message);
    }

    /**
     * Plain text chat line with format "0"; the name follows the same nickname-first fallback as
     * client_bind.
     */
    public void sendTextChatMessage(Context context, String content) {
        SentBody message = new SentBody();
        message.setKey("chat_room_message");
        message.put("uid", String.valueOf(UserProvider.getInstance().getUser().getUserId()));
        message.put("roomId", PlayerDetailManager.getInstance().roomId);
        message.put("headimg", UserProvider.getInstance().getUserDetail().getHeadImg());
        if (!TextUtils.isEmpty(UserProvider.getInstance().getUser().getNickName())) {
            message.put("username", UserProvider.getInstance().getUser().getNickName());
        } else {
            message.put("username", UserProvider.getInstance().getUser().getUserName());
        }
        message.put("format", "0");
        message.put("content", content);
        sendBody(context, message);
    }

    /**
     * Dissolve request carrying only the user and room ids.
     */
    public void sendDissolve(Context context) {
        final SentBody body = new SentBody();
        body.setKey("dissolve");
        body.put("uid", String.valueOf(UserProvider.getInstance().getUser().getUserId()));
        body.put("roomId", PlayerDetailManager.getInstance().roomId);
        sendBody(context, body);
    }

    /**
     * One of four video_control builders. This one always sends pause "0" and stamps
     * videoAdjustTime with the wall-clock milliseconds at the moment of sending. A position of
     * 90000 goes out as the string "90000".
     */
    public void sendVideoControl(Context context, String videoId, long currentPosition) {
        final SentBody body = new SentBody();
        body.setKey("video_control");
        body.put("uid", String.valueOf(UserProvider.getInstance().getUser().getUserId()));
        body.put("roomId", PlayerDetailManager.getInstance().roomId);
        body.put("videoId", videoId);
        body.put(
                "videoAdjustTime", String.valueOf(System.currentTimeMillis())
        );
        body.put("videoProgress", String.valueOf(currentPosition));
        body.put("pause", "0");

        sendBody(context, body);
    }

    /**
     * Newcomer notice. The name is the account user name taken directly, with no nickname
     * preference. An empty avatar becomes the text "null", and onlineNumber is fixed.
     */
    public void sendNewcomer(Context context) {
        final SentBody body = new SentBody();
        body.setKey("newcomer");
        body.put("uid", String.valueOf(UserProvider.getInstance().getUser().getUserId()));
        body.put("roomId", PlayerDetailManager.getInstance().roomId);
        body.put("userName", UserProvider.getInstance().getUser().getUserName());
        if (TextUtils.isEmpty(UserProvider.getInstance().getUserDetail().getHeadImg())) {
            body.put("userHeadImg", "null");
        } else {
            body.put("userHeadImg", UserProvider.getInstance().getUserDetail().getHeadImg());
        }
        body.put("onlineNumber", String.valueOf(1));
        logDebug("sendUserBody: " + body);
        CIMPushManager.sendRequest(context, body);
    }

    /**
     * The progress is a double, so a whole value such as 12 is sent as "12.0". The pause key is
     * present only when playStatus is non-null, so an empty string would still be sent.
     */
    public void sendVideoProgress(Context context, String videoId, String playStatus,
                                  double videoProgress) {
        LogUtil.log("RoomSocketManager", "sentVideoBody---" + playStatus);
        final SentBody body = new SentBody();
        body.setKey("video_control");
        body.put("uid", String.valueOf(UserProvider.getInstance().getUser().getUserId()));
        body.put("roomId", PlayerDetailManager.getInstance().roomId);
        body.put("videoId", videoId);
        body.put(
                "videoAdjustTime", String.valueOf(System.currentTimeMillis())

        );
        body.put("videoProgress", String.valueOf(videoProgress));
        if (playStatus != null) {
            body.put("pause", playStatus);

        }
        sendBody(context, body);
    }

    /**
     * Every value arrives as a string and is sent unchanged. videoId and videoNum come from this
     * manager's fields, and playSource comes from PlayerDetailManager. A null or empty status is
     * replaced by defaultPause, so the pause key is always present here.
     */
    public void sendVideoState(Context context, String videoProgress, String status, String time) {
        LogUtil.log("RoomSocketManager",
                "sentVideoBody---" + videoTitle + "----" + videoProgress + "jiss----" + videoNum);

        final SentBody body = new SentBody();
        body.setKey("video_control");
        body.put("uid", String.valueOf(UserProvider.getInstance().getUser().getUserId()));
        body.put("roomId", PlayerDetailManager.getInstance().roomId);
        body.put("videoId", videoId);
        body.put(
                "videoAdjustTime", time
        );
        body.put("videoProgress", videoProgress);
        body.put("videoNum", videoNum);
        body.put("playSource", PlayerDetailManager.getInstance().playSource);
        LogUtil.log("sentVideoBody", videoTitle);
        if (TextUtils.isEmpty(status)) {
            body.put("pause", defaultPause);
        } else {
            body.put("pause", status);
        }
        logDebug("sendVideoBody: " + body);
        CIMPushManager.sendRequest(context, body);
    }

    /**
     * Announces a source change: progress is reset to "0", the timestamp is the current time, and
     * videoNum and playSource are added only when non-empty. Unlike the other video_control
     * builders, this one sends no pause key.
     */
    public void sendPlaySource(Context context, String playSource, String videoUrl) {
        LogUtil.log("RoomSocketManager",
                "sentVideoBody---" + videoTitle + "----" + videoUrl);

        final SentBody body = new SentBody();
        body.setKey("video_control");
        body.put("uid", String.valueOf(UserProvider.getInstance().getUser().getUserId()));
        body.put("roomId", PlayerDetailManager.getInstance().roomId);
        body.put("videoId", videoId);
        body.put(
                "videoAdjustTime", String.valueOf(System.currentTimeMillis())

        );
        body.put("videoProgress", "0");
        LogUtil.log("sentVideoBody", videoTitle);
        if (!TextUtils.isEmpty(videoNum)) {
            body.put("videoNum", videoNum);
        }
        if (!TextUtils.isEmpty(playSource)) {
            body.put("playSource", playSource);
        }
        logDebug("sentPlaySourceBody: " + body);
        CIMPushManager.sendRequest(context, body);
    }

}
