package com.galvivo.global;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The config the server sends: one JSON object whose members are the config keys
 * (such as "config.ad.setting"). A value is either JSON itself or a string holding JSON or text.
 */
public class GlobalConfigModel {

    private final JsonObject configs;

    public GlobalConfigModel(JsonObject configs) {
        this.configs = configs == null ? new JsonObject() : configs;
    }

    /**
     * Parses the JSON text of the config object; an empty model when the text is not one.
     */
    public static GlobalConfigModel parse(String json) {
        try {
            JsonElement element = JsonParser.parseString(json);
            if (element != null && element.isJsonObject()) {
                return new GlobalConfigModel(element.getAsJsonObject());
            }
        } catch (Exception ignored) {
        }
        return new GlobalConfigModel(null);
    }

    public JsonElement getValue(String key) {
        JsonElement value = configs.get(key);
        return value == null || value.isJsonNull() ? null : value;
    }

    public boolean isEmpty() {
        return configs.size() == 0;
    }

    public String toJson() {
        return configs.toString();
    }
}
