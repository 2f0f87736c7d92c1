/*
 * Restyles the shared LayoutProgress bar for short-video playback. It assigns its own background,
 * buffer, progress and thumb colors and thumb radius before delegating to the base style setup,
 * and it draws no indicator.
 */
package com.galvivo.module.shortvideo

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

import com.galvivo.player.views.LayoutProgress

class ShortPlayerProgress constructor
    (context: Context?, attributeSet: AttributeSet?) : LayoutProgress(context, attributeSet) {
    override fun initStyle() {
        progressBgColor = 0x2F000000
        bufferColor = 0x4FFFFFFF
        // These colors are ARGB ints, written as negative literals because a value with a high
        // alpha byte does not fit a positive Kotlin Int.
        progressColor = -0x50000001
        thumbColor = -0x40000001
        thumbRadius = 4
        super.initStyle()
    }

    override fun drawIndicator(canvas: Canvas) {
        // 不进行额外绘制
    }
}
