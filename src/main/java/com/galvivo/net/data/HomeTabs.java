package com.galvivo.net.data;

import java.io.Serializable;

/** A bottom tab or function entry: id (f0 …), type, name, plugin fields. */
public class HomeTabs implements Serializable {
    private String id;
    private String type;
    private String name;
    private String description;
    private String param;
    private String extra;
    private String pluginName;
    private String pluginViewName;
    private boolean isDefault;
    private boolean show = true;

    public HomeTabs() {
    }

    public HomeTabs(String id, String type, String name, boolean isDefault) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.isDefault = isDefault;
    }

    public String getId() {
        return id;
    }

    /** The tab kind (f0 home, f1 me, f7 rankings, f13 rooms …), which picks its page and icon. */
    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getParam() {
        return param;
    }

    public String getExtra() {
        return extra;
    }

    public String getPluginName() {
        return pluginName;
    }

    public String getPluginViewName() {
        return pluginViewName;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isShow() {
        return show;
    }
}
