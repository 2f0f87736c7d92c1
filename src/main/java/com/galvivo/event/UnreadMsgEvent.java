/*
 * Wraps one UnreadMsgInfo in a private field set at construction; getUnreadMsgInfo returns that
 * same reference, which nothing here reassigns.
 */
package com.galvivo.event;

import com.galvivo.net.data.UnreadMsgInfo;

public class UnreadMsgEvent {
    private UnreadMsgInfo unreadMsgInfo;
    public UnreadMsgEvent(UnreadMsgInfo unreadMsgInfo) {
        this.unreadMsgInfo = unreadMsgInfo;
    }

    public UnreadMsgInfo getUnreadMsgInfo() {
        return unreadMsgInfo;
    }

}
