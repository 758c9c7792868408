package com.minelia.vss.player

import android.view.View

/**
 * Watches a player's render view: when the view leaves the window while the player plays, the
 * player is stopped, so no stream keeps running without a view to show it.
 */
class OnViewStateChangedListener(private val player: IVideoView2) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(v: View) {
    }

    override fun onViewDetachedFromWindow(v: View) {
        if (player.isPlaying) {
            player.stop()
        }
    }
}
