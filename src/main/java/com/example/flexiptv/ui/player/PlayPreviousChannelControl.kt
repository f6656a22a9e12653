/*
 * A callable that asks the view model to play the previous channel.
 */
package com.example.flexiptv.ui.player

class PlayPreviousChannelControl(
    val viewModel: PlayerViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.playPreviousChannel()
    }
}
