/*
 * A callable that stops playback through the view model.
 */
package com.example.flexiptv.ui.player

class StopPlaybackControl(
    val viewModel: PlayerViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.stopPlayback()
    }
}
