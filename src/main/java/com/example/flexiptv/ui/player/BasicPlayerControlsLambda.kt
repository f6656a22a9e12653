package com.example.flexiptv.ui.player

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * Re-runs [BasicPlayerControls] with its original arguments when its recompose scope is restarted.
 */
internal class BasicPlayerControlsLambda(
    private val isPlaying: Boolean,
    private val onPlayPause: () -> Unit,
    private val onSeekBackward: () -> Unit,
    private val onSeekForward: () -> Unit,
    private val onShowChannelList: () -> Unit,
    private val changedFlags: Int
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, force: Int) {
        // Bit 0 is ORed in so the restarted call runs again rather than skipping, and
        // updateChangedFlags adjusts the stored flags for that restart.
        BasicPlayerControls(
            isPlaying,
            onPlayPause,
            onSeekBackward,
            onSeekForward,
            onShowChannelList,
            composer,
            updateChangedFlags(changedFlags or 1)
        )
    }
}
