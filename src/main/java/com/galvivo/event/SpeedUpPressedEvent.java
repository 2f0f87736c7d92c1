/*
 * Holds one float speed value, set by the constructor in a public field.
 */
package com.galvivo.event;

public class SpeedUpPressedEvent {
    public float speed;

    public SpeedUpPressedEvent(float speed){
        this.speed = speed;
    }
}
