package com.galvivo.plugin;

import com.galvivo.plugin.danmu.DanmuManager;
import com.galvivo.plugin.provider.IDanmuManagerProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks up the providers of optional components by interface. The app itself provides the bullet
 * comment manager; no plug-in is loaded, so getProvider returns null for the plug-in interfaces
 * (cast, chat, plug-in host, download accelerator).
 */
public class ComponentManager {

    private static ComponentManager instance;

    private final Map<Class<?>, Object> providers = new HashMap<>();

    private ComponentManager() {
        providers.put(IDanmuManagerProvider.class, new DanmuManager());
    }

    public static synchronized ComponentManager getInstance() {
        if (instance == null) {
            instance = new ComponentManager();
        }
        return instance;
    }

    public synchronized Object getProvider(Class<?> type) {
        return providers.get(type);
    }
}
