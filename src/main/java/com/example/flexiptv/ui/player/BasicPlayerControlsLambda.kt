package com.example.flexiptv.ui.player

import androidx.compose.runtime.Composable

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
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The left and right buttons take the backward and forward actions; the list action sits
        // in the unused settings slot.
        BasicPlayerControls(
            isPlaying = isPlaying,
            onPlayPauseClick = onPlayPause,
            onSettingsClick = onShowChannelList,
            onPreviousClick = onSeekBackward,
            onNextClick = onSeekForward
        )
    }
}
