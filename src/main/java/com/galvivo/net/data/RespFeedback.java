/*
 * Wraps a list of feedback entries, each of which can hold nested replies of the same type, along
 * with a read flag, a tag and a pinned flag.
 */
package com.galvivo.net.data;

import java.io.Serializable;
import java.util.List;

/** Feedback entries: {code, message, data: [entry]}. */
public class RespFeedback implements Serializable {

    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int id;
        private String content;
        private String createTime;
        private String tag;
        private boolean read;
        /** 1 when the entry has replies to expand. */
        private int replyState;
        private List<DataBean> replies;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        /** The time in milliseconds; the server sends "yyyy-MM-dd HH:mm:ss" (0 when unreadable). */
        public long getCreateTime() {
            // A new formatter per call avoids sharing a SimpleDateFormat, which is not
            // thread-safe; the text is read in the device's default time zone.
            try {
                return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT).parse(createTime).getTime();
            } catch (Exception e) {
                // A null createTime throws NullPointerException and text in another layout throws
                // ParseException; both end here as 0.
                return 0;
            }
        }

        public String getTag() {
            return tag;
        }

        public int getReplyState() {
            return replyState;
        }

        /**
         * Declared among the methods but read the same way as the other fields.
         */
        private boolean pinned;

        public boolean isPinned() {
            return pinned;
        }

        public boolean isRead() {
            return read;
        }

        public List<DataBean> getReplies() {
            return replies;
        }

        public void setReplies(List<DataBean> replies) {
            this.replies = replies;
        }
    }
}
