/*
 * Builds, for AndroidView, a PlayerView without playback controls that fits the video inside its
 * bounds and shows the given ExoPlayer. The view is created with the context passed at
 * construction, not the one passed to invoke.
 */
package com.example.flexiptv.ui.livetv

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView

internal class PlayerViewFactory(
    private val context: Context,
    private val player: ExoPlayer
) : (Context) -> PlayerView {
    override fun invoke(it: Context): PlayerView {
        return PlayerView(context).apply {
            useController = false
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
            this.player = this@PlayerViewFactory.player
        }
    }
}
