/*
 * Advances playback to the next channel by delegating to the view model.
 */
package com.example.flexiptv.ui.player

/** Next channel callback. */
internal class PlayNextAction(private val viewModel: PlayerViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.playNextChannel()
    }
}
