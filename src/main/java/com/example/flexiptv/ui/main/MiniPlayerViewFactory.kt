/*
 * Creates a PlayerView bound to the given player, with its on-screen playback controls turned off.
 */
package com.example.flexiptv.ui.main

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

internal class MiniPlayerViewFactory(
    private val player: ExoPlayer
) : (Context) -> PlayerView {
    override fun invoke(context: Context): PlayerView {
        return PlayerView(context).apply {
            // The qualified this selects the factory's player, because inside apply the bare name
            // refers to the view's own property.
            this.player = this@MiniPlayerViewFactory.player
            controllerShowTimeoutMs = 2000
            useController = false
        }
    }
}
