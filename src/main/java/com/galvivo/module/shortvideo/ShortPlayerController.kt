package com.galvivo.module.shortvideo

import android.content.Context
import android.view.View

import com.galvivo.bird.R
import com.galvivo.player.views.PlayerControllerImpl

class ShortPlayerController : PlayerControllerImpl {

    /**
     * Looked up on every read rather than cached in a field.
     */
    val viewMask: View
        get() = findViewById(R.id.view_mask)

    /**
     * The feed shows its own layout, the mask and ShortPlayerProgress as the progress bar, in
     * place of the detail player's bars.
     */
    constructor(context: Context?) : super(context) {
        layoutHolder.topBar.visibility = GONE
        layoutHolder.bottomBar.visibility = GONE
        layoutHolder.seekBar = findViewById(com.llkjixsjie.android.R.id.short_progress)
        layoutHolder.seekBar.setOnSeekListener { action, pro -> seekToProgress(action, pro) }
    }

    override fun getLayoutId() = com.llkjixsjie.android.R.layout.short_player_controller

}
