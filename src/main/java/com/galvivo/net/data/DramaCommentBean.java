/*
 * Holds one comment of a drama's thread with its author, the user it answers and a nested list of
 * reply comments of the same type, so a thread forms a tree of these beans. Only replyId, content,
 * replyCount, the two users and the reply list have setters. The id, rootId, pinned and createTime
 * fields can only be read here, so their values come from whatever fills the object after it is
 * built.
 */
package com.galvivo.net.data;

import java.io.Serializable;
import java.util.List;

/** A comment on a drama with its replies. */
public class DramaCommentBean implements Serializable {
    private int id;
    private int replyId;
    /**
     * The initializer makes -1 the value whenever nothing overwrites this field after
     * construction.
     */
    private int rootId = -1;
    private boolean pinned;
    private String content;
    /**
     * Kept as received text; nothing in this class parses it.
     */
    private String createTime;
    private int replyCount;
    private UserBean user;
    private UserBean replyUser;
    private List<DramaCommentBean> replies;

    public int getId() {
        return id;
    }

    public int getReplyId() {
        return replyId;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    /** Id of the top comment of the thread, -1 for a top comment. */
    public int getRootId() {
        return rootId;
    }

    public boolean isPinned() {
        return pinned;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public UserBean getReplyUser() {
        return replyUser;
    }

    public void setReplyUser(UserBean replyUser) {
        this.replyUser = replyUser;
    }

    /**
     * Returns the held list itself, so adding to it changes this bean; it is null until set.
     */
    public List<DramaCommentBean> getReplies() {
        return replies;
    }

    public void setReplies(List<DramaCommentBean> replies) {
        this.replies = replies;
    }

    public static class UserBean implements Serializable {
        private String avatar;
        private String nickname;
        /**
         * Null until set, so check getUserDetail before reading the level.
         */
        private UserDetailBean userDetail;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public UserDetailBean getUserDetail() {
            return userDetail;
        }

        public void setUserDetail(UserDetailBean userDetail) {
            this.userDetail = userDetail;
        }

        public static class UserDetailBean implements Serializable {
            private int level;

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }
        }
    }
}
