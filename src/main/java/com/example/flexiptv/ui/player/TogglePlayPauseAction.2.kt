package com.example.flexiptv.ui.player

/** Toggle play/pause. */
internal class TogglePlayPauseAction(
    private val viewModel: PlayerViewModel,
) : () -> Unit {
    override fun invoke() {
        // Delegates entirely to the view model; holds no playback state.
        viewModel.togglePlayPause()
    }
}
