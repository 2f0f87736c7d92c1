package com.galvivo.event;

/**
 * Edit mode request from a list card; type 0 enters edit mode.
 */
public class EditEvent {
    public int type;

    public EditEvent(int type) {
        this.type = type;
    }
}
