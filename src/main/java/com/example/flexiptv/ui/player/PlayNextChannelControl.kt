/*
 * A callable that asks the view model to play the next channel.
 */
package com.example.flexiptv.ui.player

class PlayNextChannelControl(
    val viewModel: PlayerViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.playNextChannel()
    }
}
