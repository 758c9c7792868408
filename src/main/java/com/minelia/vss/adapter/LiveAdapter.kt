package com.minelia.vss.adapter

import com.minelia.vss.player.IVideoView2

/**
 * The live view's player grid. Besides the settings TextureAdapter gives each player, it reports
 * each player's first rendered frame and its readiness to the live view.
 */
class LiveAdapter : TextureAdapter() {
    private var onRenderFirstListener: OnRenderFirstListener? = null
    private var onPlayerReadyListener: OnPlayerReadyListener? = null

    fun setOnRenderCallback(listener: OnRenderFirstListener) {
        onRenderFirstListener = listener
    }

    fun setOnReadyCallback(listener: OnPlayerReadyListener) {
        onPlayerReadyListener = listener
    }

    override fun initPLayer(player: IVideoView2) {
        super.initPLayer(player)
        player.setOnPlayerRenderedListener(object : IVideoView2.OnPlayerRenderedListener {
            override fun onRendered() {
                onRenderFirstListener?.onRenderFirst(player)
            }
        })
        player.setOnPlayerReadyListenerss(object : IVideoView2.OnPlayerReadyListener {
            override fun onPlayReady() {
                onPlayerReadyListener?.onPlayerReady()
            }
        })
    }

    interface OnRenderFirstListener {
        fun onRenderFirst(player: IVideoView2)
    }

    interface OnPlayerReadyListener {
        fun onPlayerReady()
    }
}
