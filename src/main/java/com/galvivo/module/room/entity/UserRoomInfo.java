package com.galvivo.module.room.entity;

/**
 * Plain holder for one room member: name, id, avatar, device name and online count.
 */
public class UserRoomInfo {
    public String userName;
    public int userId;
    public String headImg;
    public String deviceName;
    public int onlineNumber;

    public UserRoomInfo() {
    }

}
