// Stand-in for the CIM push SDK: the registry of listeners that CIMPushManager delivers events to.
package com.farsunset.cim.sdk.android;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CIMListenerManager {

    private static final List<CIMEventListener> listeners = new ArrayList<>();

    public static synchronized void registerMessageListener(CIMEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            listeners.sort(Comparator.comparingInt(CIMEventListener::getEventDispatchOrder));
        }
    }

    public static synchronized void removeMessageListener(CIMEventListener listener) {
        listeners.remove(listener);
    }

    /** A copy, so a listener may remove itself while an event is being delivered. */
    static synchronized List<CIMEventListener> getListeners() {
        return new ArrayList<>(listeners);
    }
}
