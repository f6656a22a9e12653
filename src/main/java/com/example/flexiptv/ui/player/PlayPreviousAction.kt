/*
 * Steps playback back to the previous channel by delegating to the view model.
 */
package com.example.flexiptv.ui.player

/** Previous channel callback. */
internal class PlayPreviousAction(private val viewModel: PlayerViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.playPreviousChannel()
    }
}
