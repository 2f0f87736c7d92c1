package com.galvivo.net;

import java.io.InputStream;
import java.util.Properties;

/**
 * Base addresses of the servers, filled by UrlManager, and the settings that ship with the code
 * (resource galvivo/server.properties; a system property "galvivo.&lt;name&gt;" overrides a value).
 */
public class NetConfig {

    /** API server (also the default for b, c and d). */
    public static String apiUrl;
    public static String b;
    public static String c;
    public static String d;
    /** Watch-together HTTP server. */
    public static String roomHttpUrl;
    /** Watch-together socket server. */
    public static String socketUrl;
    /** Points service server. */
    public static String pointsUrl;

    /** Path of the server address list reply {enabled, domain}. */
    public static final String PATH_DOMAIN = "/api/app/domain";

    private static Properties settings;

    /**
     * A setting's value, or null. "${other}" inside a value is replaced by that setting.
     */
    public static synchronized String setting(String name) {
        String value = System.getProperty("galvivo." + name);
        if (value == null) {
            if (settings == null) {
                settings = new Properties();
                try (InputStream in = NetConfig.class.getClassLoader().getResourceAsStream("galvivo/server.properties")) {
                    if (in != null) {
                        settings.load(in);
                    }
                } catch (Exception ignored) {
                }
            }
            value = settings.getProperty(name);
        }
        if (value == null) {
            return null;
        }
        int start;
        while ((start = value.indexOf("${")) >= 0) {
            int end = value.indexOf('}', start);
            String inner = setting(value.substring(start + 2, end));
            value = value.substring(0, start) + (inner == null ? "" : inner) + value.substring(end + 1);
        }
        return value.trim().isEmpty() ? null : value.trim();
    }
}
