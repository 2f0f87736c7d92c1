/*
 * Carries a single long removeId, supplied through the constructor into a public field.
 */
package com.galvivo.event;

public class RemoveEvent {
    public long removeId;
    public RemoveEvent(long removeId){
        this.removeId = removeId;
    }
}
