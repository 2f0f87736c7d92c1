package com.galvivo.event;

/**
 * Posted after a successful purchase; the VIP screen closes on it.
 */
public class SuccessCloseEvent {
}
