/*
 * Do-nothing implementation of CIMEventListener: every callback has an empty body, so a subclass
 * overrides only the events it needs.
 */
package com.galvivo.module.room.mgr;

import android.net.NetworkInfo;

import com.farsunset.cim.sdk.android.CIMEventListener;
import com.farsunset.cim.sdk.android.model.Message;
import com.farsunset.cim.sdk.android.model.ReplyBody;
import com.farsunset.cim.sdk.android.model.SentBody;

public class SimpleCIMEventListener implements CIMEventListener {
    /**
     * Returns 0, the same dispatch order used by the listener inside RoomSocketManager.
     */
    @Override
    public int getEventDispatchOrder() {
        return 0;
    }

    @Override
    public void onConnectFinished(boolean isSuccess) {

    }


    @Override
    public void onConnectFailed() {

    }

    @Override
    public void onConnectionClosed() {

    }

    /**
     * Incoming messages are dropped unless a subclass overrides this.
     */
    @Override
    public void onMessageReceived(Message message) {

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
}
