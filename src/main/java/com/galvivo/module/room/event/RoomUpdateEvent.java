/*
 * Event pairing an integer update type with an integer value, both set by the constructor.
 */
package com.galvivo.module.room.event;

public class RoomUpdateEvent {
    public int roomUpdateType;
    public int roomUpdateValue;//数据

    public RoomUpdateEvent(int roomUpdateType, int roomUpdateValue) {
        this.roomUpdateType = roomUpdateType;
        this.roomUpdateValue = roomUpdateValue;

    }

}
