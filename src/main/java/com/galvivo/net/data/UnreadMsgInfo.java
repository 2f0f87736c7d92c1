/*
 * Holds the unread comment and feedback counts and tells whether either count is above zero.
 */
package com.galvivo.net.data;

import java.io.Serializable;

/** Unread counts of the message centre. */
public class UnreadMsgInfo implements Serializable {
    private int commentUnreadCount;
    private int feedbackUnreadCount;

    public int getCommentUnreadCount() {
        return commentUnreadCount;
    }

    public int getFeedbackUnreadCount() {
        return feedbackUnreadCount;
    }

    public boolean hasNewMsg() {
        // 0 comments and 3 feedback entries unread give true; only both at 0 or below give false.
        return commentUnreadCount > 0 || feedbackUnreadCount > 0;
    }
}
