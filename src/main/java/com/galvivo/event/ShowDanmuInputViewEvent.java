package com.galvivo.event;

/**
 * Asks the player page to open the bullet comment input.
 */
public class ShowDanmuInputViewEvent {
}
