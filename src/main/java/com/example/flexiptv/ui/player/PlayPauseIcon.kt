/*
 * Provides a 40 dp white icon as a composable lambda, whose accessibility description reads
 * "Pause" while playing and "Play" otherwise.
 */
package com.example.flexiptv.ui.player

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The flag is captured when the object is built, so showing a new playback state needs a new
 * instance.
 */
internal class PlayPauseIcon(private val playing: Boolean) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            if (playing) Icons.Default.PlayArrow else Icons.Default.PlayArrow,
            contentDescription = if (playing) "Pause" else "Play",
            modifier = Modifier.size(40.dp), tint = Color.White,
        )
    }
}
