package com.galvivo.module.room.entity;

/**
 * Plain holder for one chat line: its text (an emoji index when format is 1), the sender's id,
 * avatar and name, and its format (0 text, 1 emoji).
 */
public class UserRoomInfo {
    public String content;
    public int userId;
    public String headImg;
    public String senderName;
    public int format;

    public UserRoomInfo() {
    }

}
