/*
 * Draws one scrolling comment line onto a shared canvas and moves it from frame to frame, using
 * the position, colours and text held in its DanmuItemModel. advance picks a text size by screen
 * orientation and adds to model.offsetX, and draw then paints the text twice with the caller's
 * TextPaint: a bold stroked outline first, then a filled body on top. measure caches width and
 * height, which stay zero until draw has stored a paint.
 */
package com.galvivo.danmu.views;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.galvivo.danmu.contract.IDanmuItemView;
import com.galvivo.danmu.model.DanmuItemModel;
import com.galvivo.plugin.danmu.DanmuConfig;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.CommonUtils;

/**
 * 弹幕渲染类，用于显示在弹幕视图上
 */
public class DanmuItemView implements IDanmuItemView {
    private int textSize;
    private float textWidth = 0;
    private float lineHeight = 0;
    private DanmuItemModel model;
    /**
     * One dp in pixels; every size here is a multiple of it.
     */
    private int unitPx = CommonUtils.dp2px(GlobalApp.getContext(), 1);
    private float baselineOffset = unitPx * 2.5f;
    private TextPaint textPaint;

    public DanmuItemView(DanmuItemModel model) {
        this.model = model;
    }

    private void drawDanmu(Canvas canvas, Paint p, boolean isOutline) {
        if (isOutline) {
            p.setColor(model.strokeColor);
            p.setStyle(Paint.Style.STROKE);
            p.setFakeBoldText(true);
        } else {
            p.setStyle(Paint.Style.FILL);
            p.setColor(model.textColor);
            p.setFakeBoldText(false);
        }
        
        // x starts at the right edge plus originX and falls as offsetX grows, so the text moves
        // left.
        canvas.drawText(model.text, canvas.getWidth() - model.offsetX + model.originX, model.line * (p.getTextSize() - baselineOffset), p);

    }

    private boolean isLandscape(){
        return GlobalApp.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 更新弹幕的位置
     */
    @Override
    public void advance(int cycles) {
        float step;
        if(isLandscape()){
            textSize = unitPx * DanmuConfig.textSize;
            // Portrait halves the duration, so the step doubles: with duration 4000, frameInterval
            // 20 and cycles 2, landscape adds 0.01 and portrait 0.02, each times speed + 1.
            step = cycles / ((float) model.duration / DanmuView.frameInterval);
        }else{
            textSize = unitPx * (DanmuConfig.textSize-2);
            step = cycles / (model.duration / 2.0F / DanmuView.frameInterval);
        }
        if (step > 0) {
            model.offsetX += step * (DanmuConfig.speed + 1);
        }
        // A configured size of zero falls back to 14 dp.
        if (textSize == 0) {
            textSize = 14*unitPx;
        }
    }

    @Override
    public float measureWidth() {
        // Zero until draw has stored a paint.
        if (textPaint == null) {
            return 0;
        }
        return textPaint.measureText(model.text);
    }

    public float measureHeight() {
        if (textPaint == null) {
            return 0;
        }
        return unitPx * DanmuConfig.textSize;
    }

    public void measure() {
        textWidth = measureWidth();
        lineHeight = measureHeight();
    }

    @Override
    public DanmuItemModel getModel() {
        return model;
    }

    /**
     * 渲染弹幕,描边
     */
    @Override
    public void draw(Paint p, TextPaint mTextPaint, Canvas canvas) {
        if (!model.visible)
            return;
        if (textWidth == 0 || lineHeight == 0) {
            // textPaint is assigned only after this call, so the first draw measures zeros and the
            // next draw measures again.
            measure();
        }
        textPaint = mTextPaint;
        mTextPaint.setTextSize(textSize);
        // Outline first so the fill is painted over it.
        drawDanmu(canvas, mTextPaint, true);
        drawDanmu(canvas, mTextPaint, false);
    }

}
