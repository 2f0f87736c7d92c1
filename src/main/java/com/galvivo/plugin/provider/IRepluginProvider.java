package com.galvivo.plugin.provider;

/**
 * Plug-in host: tells which plug-ins are installed.
 */
public interface IRepluginProvider {

    boolean isPluginInstalled(String pluginName);
}
