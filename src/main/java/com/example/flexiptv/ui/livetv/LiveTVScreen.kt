package com.example.flexiptv.ui.livetv

import androidx.media3.exoplayer.ExoPlayer
import com.example.flexiptv.domain.model.Channel

/**
 * A null channel never plays, whatever shouldPlay says.
 */
private suspend fun setPreviewPlayWhenReady(player: ExoPlayer, shouldPlay: Boolean, channel: Channel?) {
    player.playWhenReady = shouldPlay && channel != null
}
