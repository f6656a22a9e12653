/*
 * A callable that toggles play and pause through the view model.
 */
package com.example.flexiptv.ui.player

class TogglePlayPauseAction(
    val viewModel: PlayerViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.togglePlayPause()
    }
}
