package com.galvivo.danmu.model;

/**
 * State of one bullet comment: its text and colours, its line, how far it has moved (offsetX,
 * from originX at the right edge) and how long (ms) it takes to cross the screen.
 */
public class DanmuItemModel {
    public String text;
    public int textColor;
    public int strokeColor;
    public int line;
    public float originX;
    public float offsetX;
    public long duration;
    public boolean visible = true;
}
