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

    constructor(context: Context?) : super(context)

    override fun getLayoutId() = com.llkjixsjie.android.R.layout.short_player_controller

}
