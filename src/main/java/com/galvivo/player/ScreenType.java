package com.galvivo.player;

/**
 * How the player is shown: small in portrait, or full screen in portrait or landscape.
 */
public enum ScreenType {
    MIN_SCREEN_PORTRAIT,
    FULL_SCREEN_PORTRAIT,
    FULL_SCREEN_LANDSCAPE
}
