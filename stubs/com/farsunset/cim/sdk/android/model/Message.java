// Stand-in for the CIM push SDK: a message the server pushes (action, content, extra as JSON text).
package com.farsunset.cim.sdk.android.model;

public class Message {

    private String action;

    private String content;

    private String extra;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "Message{action=" + action + ", content=" + content + ", extra=" + extra + "}";
    }
}
