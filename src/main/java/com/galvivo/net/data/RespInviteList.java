/*
 * Wraps the invited friends as a list of entries holding a name, an invite time and a reward; code
 * has no getter.
 */
package com.galvivo.net.data;

import java.io.Serializable;
import java.util.List;

/** Invited friends: {code, message, list: [{name, time, reward}]}. */
public class RespInviteList implements Serializable {
    private int code;
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String name;
        private long time;
        private int reward;

        public String getName() {
            return name;
        }

        /** Seconds. */
        public long getTime() {
            // Multiply by 1000 for java.util.Date, which counts milliseconds.
            return time;
        }

        public int getReward() {
            return reward;
        }
    }
}
