package com.galvivo.event;

/**
 * Posted when the sleep timer runs out; the room screen closes the app on it.
 */
public class AutoCloseAppEvent {
}
