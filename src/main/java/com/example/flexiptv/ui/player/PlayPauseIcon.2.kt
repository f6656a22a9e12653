package com.example.flexiptv.ui.player

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Paint callback — play arrow icon whose content description follows the playback state. */
internal class PlayPauseIcon(private val isPlaying: Boolean) {
    @Composable
    operator fun invoke() {
        // The description reads "Pause" while playing and "Play" otherwise, so it names the action
        // a tap triggers, not the current state.
        Icon(
            if (isPlaying) Icons.Default.PlayArrow else Icons.Default.PlayArrow,
            if (isPlaying) "Pause" else "Play",
            Modifier.size(40.dp),
            Color.White
        )
    }
}
