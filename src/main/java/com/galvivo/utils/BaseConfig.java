package com.galvivo.utils;

/** Base addresses from the server address reply (UrlManager): apiUrl the API, f-h other services. */
public class BaseConfig {
    public static String apiUrl;
    public static String f;
    public static String g;
    public static String h;
}
