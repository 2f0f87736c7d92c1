/*
 * Wraps one Message instance in a public field given at construction.
 */
package com.galvivo.event;

import com.farsunset.cim.sdk.android.model.Message;

public class MessageRoomEvent {
    public Message message;
    public MessageRoomEvent(Message message){
        this.message = message;
    }
}
