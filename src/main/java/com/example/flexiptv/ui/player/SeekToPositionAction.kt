/*
 * Passes the target position on to the view model's seekToPositionAdvanced.
 */
package com.example.flexiptv.ui.player

class SeekToPositionAction(
    val viewModel: PlayerViewModel
) : (Long) -> Unit {

    override fun invoke(position: Long) {
        viewModel.seekToPositionAdvanced(position)
    }
}
