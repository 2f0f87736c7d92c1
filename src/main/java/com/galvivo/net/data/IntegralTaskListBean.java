/*
 * Holds one points task as id, title, description, reward points and an integer status; no setters
 * exist, so every field keeps the value it was filled with.
 */
package com.galvivo.net.data;

import java.io.Serializable;

/** A points task. */
public class IntegralTaskListBean implements Serializable {
    private int id;
    private String title;
    private String desc;
    private int points;
    private int status;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getPoints() {
        return points;
    }

    public int getStatus() {
        return status;
    }
}
