package com.galvivo.event;

/**
 * A playback speed chosen in the player menu.
 */
public class PlayerSpeedSelectedEvent {
    public float speed;

    public PlayerSpeedSelectedEvent(float speed) {
        this.speed = speed;
    }
}
