package com.galvivo.views;

/**
 * Told when a room rename was saved.
 */
public interface OnSaveListener {

    void onSave();
}
