/*
 * Builds a disposable-effect body that starts playing one channel's URL on the given player, then
 * stops and releases that player when the effect is disposed.
 */
package com.example.flexiptv.ui.main

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import com.example.flexiptv.domain.model.Channel

internal class MiniPlayerEffect(
    private val channel: Channel,
    private val player: ExoPlayer
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        val mediaItem = MediaItem.fromUri(channel.url)
        player.setMediaItem(mediaItem)
        // The item must be set before prepare so that the player loads this channel.
        player.prepare()
        player.playWhenReady = true
        
        // After release, the player cannot be used again, so this instance must not be reused
        // elsewhere.
        return scope.onDispose {
            player.stop()
            player.release()
        }
    }
}
