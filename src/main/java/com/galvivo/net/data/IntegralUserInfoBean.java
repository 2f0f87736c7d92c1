/*
 * Groups the profile fields shown with the points balance and the list of task beans that
 * IntegralTaskListBean describes.
 */
package com.galvivo.net.data;

import java.io.Serializable;
import java.util.List;

/** The points account of the signed-in user: balance and today's tasks. */
public class IntegralUserInfoBean implements Serializable {
    private String avatar;
    private String nickname;
    private int integral;
    private List<IntegralTaskListBean> task_list;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getIntegral() {
        return integral;
    }

    /**
     * Returns the held list, or null when none was supplied.
     */
    public List<IntegralTaskListBean> getTask_list() {
        return task_list;
    }
}
