package com.galvivo.utils.utils;

import com.google.gson.Gson;

/**
 * Gives out the one Gson the pages share.
 */
public class GsonWrapper {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
