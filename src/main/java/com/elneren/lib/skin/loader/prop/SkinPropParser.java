/*
 * Turns the flat skin.json object into a MaxSkin, copying each top-level key and its string value
 * unchanged; the skin's name and path stay unset for the caller to fill.
 */
package com.elneren.lib.skin.loader.prop;

import com.elneren.lib.skin.loader.entity.MaxSkin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * skin.json is one flat object: {"skin_home_focous_text_color": "#FF5722",
 * "skin_detail_share_btn_img": "images/share.png", "skin_mine_statusbar_text_hue_mode": "light"}.
 */
public class SkinPropParser {

    public static MaxSkin parse(JSONObject config) throws JSONException {
        MaxSkin skin = new MaxSkin();
        Iterator<String> keys = config.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // A key that repeats in the MaxSkin map replaces the earlier value.
            skin.putValue(key, config.getString(key));
        }
        return skin;
    }
}
