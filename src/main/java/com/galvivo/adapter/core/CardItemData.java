/*
 * Holds one row of a card list in public fields that the adapter and cards read and write
 * directly: type chooses the card view, and data and extra carry its content. RecyclerListAdapter
 * rewrites position with the row's data-list index on every bind. selected and editMode are
 * reached only through their accessors.
 */
package com.galvivo.adapter.core;

/**
 * One row of a card list: the card type picks the view in the factory, data and extra feed it.
 */
public class CardItemData {

    /**
     * Stays 0 when a constructor without a type is used.
     */
    public int type;
    public Object data;
    public Object extra;
    public int position;
    public int index;
    public int tagId;
    public int id;
    private boolean selected;
    private boolean editMode;

    /**
     * Leaves type at 0 and data and extra null.
     */
    public CardItemData() {
    }

    public CardItemData(Object data) {
        this.data = data;
    }

    public CardItemData(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public CardItemData(int type, Object data, Object extra) {
        this.type = type;
        this.data = data;
        this.extra = extra;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
