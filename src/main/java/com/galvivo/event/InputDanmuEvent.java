/*
 * Wraps one boolean, showInput, which the constructor assigns once to a public field.
 */
package com.galvivo.event;

public class InputDanmuEvent {
    public boolean showInput;
    public InputDanmuEvent(boolean showInput){
        this.showInput = showInput;
    }
}
