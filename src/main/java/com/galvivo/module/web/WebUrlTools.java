package com.galvivo.module.web;

import java.util.Locale;

/**
 * Tells media links apart by the extension of their path.
 */
public class WebUrlTools {

    public static final int TYPE_M3U8 = 0;
    public static final int TYPE_MP4 = 1;
    public static final int TYPE_VIDEO = 2;

    private static final String[] VIDEO_EXTS = {".flv", ".mkv", ".avi", ".mov", ".webm", ".ts"};

    /**
     * The media type of url (TYPE_*), or -1 for a link that is no media file. For example
     * "http://a/b.m3u8?x=1" gives TYPE_M3U8.
     */
    public static int getMediaType(String url) {
        if (url == null || !url.startsWith("http")) {
            return -1;
        }
        String path = url.toLowerCase(Locale.ROOT);
        int end = path.length();
        for (char c : new char[]{'?', '#'}) {
            int i = path.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        path = path.substring(0, end);
        if (path.endsWith(".m3u8")) {
            return TYPE_M3U8;
        }
        if (path.endsWith(".mp4")) {
            return TYPE_MP4;
        }
        for (String ext : VIDEO_EXTS) {
            if (path.endsWith(ext)) {
                return TYPE_VIDEO;
            }
        }
        return -1;
    }
}
