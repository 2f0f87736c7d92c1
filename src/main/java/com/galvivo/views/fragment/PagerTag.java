package com.galvivo.views.fragment;

/**
 * The title, position and data of one page of a pager.
 */
public class PagerTag {

    public String name;
    public int position;
    public Object obj;

    public PagerTag(String name, Object obj) {
        this.name = name;
        this.obj = obj;
    }

    public PagerTag(String name, int position, Object obj) {
        this.name = name;
        this.position = position;
        this.obj = obj;
    }
}
