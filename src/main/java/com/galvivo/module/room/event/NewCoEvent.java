/*
 * Event value holding one boolean flag, fixed by its constructor.
 */
package com.galvivo.module.room.event;

public class NewCoEvent {
    public boolean isNewCo;

    public NewCoEvent(boolean isNewCo) {
        this.isNewCo = isNewCo;
    }

}
