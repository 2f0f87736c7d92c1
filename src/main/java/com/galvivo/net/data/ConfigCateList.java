/*
 * List of home channel categories; extending ArrayList lets Gson read a JSON array straight into
 * this type, keeping server order. Each CateBean carries an id, name, mode, type id, an enable
 * flag and an optional theme gradient given by start and end color strings.
 */
package com.galvivo.net.data;

import java.io.Serializable;
import java.util.ArrayList;

/** The home channels (categories), in server order. */
public class ConfigCateList extends ArrayList<ConfigCateList.CateBean> {

    public static class CateBean implements Serializable {
        private int id;
        private String name;
        private int mode;
        private int typeId;
        /**
         * Initialised to true, so a channel whose JSON omits enabled stays on; Gson keeps this
         * default because it builds CateBean through its implicit no-arg constructor.
         */
        private boolean enabled = true;
        private boolean themeColor;
        private String themeColorStart;
        private String themeColorEnd;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getMode() {
            return mode;
        }

        public int getTypeId() {
            return typeId;
        }

        public boolean enable() {
            return enabled;
        }

        public boolean enableThemeColor() {
            return themeColor;
        }

        public String getThemeColorStart() {
            return themeColorStart;
        }

        public String getThemeColorEnd() {
            return themeColorEnd;
        }
    }
}
