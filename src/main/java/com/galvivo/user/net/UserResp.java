/*
 * The user-info reply. Extending UserModel lets one Gson parse fill both the account fields and
 * the extra objects, and UserProvider stores the whole object as JSON in preferences.
 */
package com.galvivo.user.net;

import java.io.Serializable;

/** The signed-in user's info: the account plus {detail:{level}, profile:{avatar}, userDetail:{headImg, avatar}}. */
public class UserResp extends UserModel {

    /**
     * Each of these stays null when its key is missing from the reply, so callers check for null
     * before reading nested values.
     */
    private DetailBean detail;
    private ProfileBean profile;
    private UserDetailBean userDetail;

    public DetailBean getDetail() {
        return detail;
    }

    public ProfileBean getProfile() {
        return profile;
    }

    public UserDetailBean getUserDetail() {
        return userDetail;
    }

    public static class DetailBean implements Serializable {
        /**
         * 0 when the reply gives no level.
         */
        private int level;

        public int getLevel() {
            return level;
        }
    }

    public static class ProfileBean implements Serializable {
        private String avatar;

        public String getAvatar() {
            return avatar;
        }
    }

    public static class UserDetailBean implements Serializable {
        private String headImg;
        private String avatar;

        public String getHeadImg() {
            return headImg;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
