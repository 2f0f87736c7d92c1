package com.galvivo.plugin.provider;

/**
 * Download accelerator plug-in.
 */
public interface IThunderProvider {

    void clearCache();
}
