package com.galvivo.danmu.contract;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.galvivo.danmu.model.DanmuItemModel;

/**
 * One bullet comment on the danmu view: moved each frame, measured and drawn.
 */
public interface IDanmuItemView {

    /**
     * Moves the item on by the given number of frames.
     */
    void advance(int cycles);

    float measureWidth();

    DanmuItemModel getModel();

    void draw(Paint p, TextPaint textPaint, Canvas canvas);
}
