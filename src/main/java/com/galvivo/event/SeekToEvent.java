/*
 * Has no fields or methods, so an instance holds no data.
 */
package com.galvivo.event;

public class SeekToEvent {
}
