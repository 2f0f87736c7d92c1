package com.galvivo.net.data;

import java.io.Serializable;
import java.util.List;

/** Server config "config.search.words": the hot search words. */
public class ConfigSearchWord implements Serializable {
    private List<String> words;

    public List<String> getWords() {
        return words;
    }
}
