// Stand-in for the CIM push SDK: the callbacks a room socket listener receives, on the main thread.
package com.farsunset.cim.sdk.android;

import android.net.NetworkInfo;

import com.farsunset.cim.sdk.android.model.Message;
import com.farsunset.cim.sdk.android.model.ReplyBody;
import com.farsunset.cim.sdk.android.model.SentBody;

public interface CIMEventListener {

    /** Listeners with a lower order are called first. */
    int getEventDispatchOrder();

    void onConnectFailed();

    void onConnectFinished(boolean isSuccess);

    void onConnectionClosed();

    void onMessageReceived(Message message);

    void onNetworkChanged(NetworkInfo networkInfo);

    void onReplyReceived(ReplyBody replyBody);

    void onSendFinished(SentBody sentBody);
}
