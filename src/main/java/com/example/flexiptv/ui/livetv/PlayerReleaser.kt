/*
 * Wraps an ExoPlayer as a DisposableEffectResult whose dispose releases the player and ignores any
 * Throwable the release throws.
 */
package com.example.flexiptv.ui.livetv

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

private class PlayerReleaser(private val player: ExoPlayer) : DisposableEffectResult {
    override fun dispose() {
        try {
            player.release()
        } catch (_: Throwable) {
        }
    }
}
