/*
 * Plain data bean that Gson fills from reply JSON by field name through reflection, so renaming a
 * private field breaks parsing of that key. Apart from setUser, only getters are offered.
 */
package com.galvivo.user.net;

import java.io.Serializable;

/** An account: {user:{userId, userName, nickName, avatar}, avatar:{url}}. */
public class UserModel implements Serializable {

    /**
     * Null when the reply has no user object; UserProvider.getUser then returns an empty bean.
     */
    private UserBean user;
    private AvatarBean avatar;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public AvatarBean getAvatar() {
        return avatar;
    }

    public static class UserBean implements Serializable {
        /**
         * 0 when the key is absent.
         */
        private long userId;
        private String userName;
        private String nickName;
        private String avatar;

        public long getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    public static class AvatarBean implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
