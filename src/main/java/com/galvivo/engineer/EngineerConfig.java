/*
 * Reads the engineer debug switch from MMKV once, when the single instance is first created. This
 * instance does not re-read later changes to the stored value.
 */
package com.galvivo.engineer;

import com.galvivo.utils.global.MMKVTools;

/**
 * Engineer-mode switches, kept in the key-value store.
 */
public class EngineerConfig {

    private static final String KEY_DEBUG = "engineer.debugEnabled";
    private static volatile EngineerConfig instance;

    public boolean debugEnabled;

    private EngineerConfig() {
        Boolean value = MMKVTools.getInstance().get(Boolean.class, KEY_DEBUG, null);
        // A missing key comes back as null and counts as off.
        debugEnabled = value != null && value;
    }

    public static EngineerConfig getInstance() {
        if (instance == null) {
            synchronized (EngineerConfig.class) {
                // Checked again inside the lock so that racing threads create only one instance.
                if (instance == null) {
                    instance = new EngineerConfig();
                }
            }
        }
        return instance;
    }
}
