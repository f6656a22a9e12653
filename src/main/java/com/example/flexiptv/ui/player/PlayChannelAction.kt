/*
 * Starts playback of the channel with the given id through the view model, then closes the channel
 * list and brings the player controls into view.
 */
package com.example.flexiptv.ui.player

/** Play specific channel from channel list + show controls. */
internal class PlayChannelAction(
    private val viewModel: PlayerViewModel,
    private val showChannelList: androidx.compose.runtime.MutableState<Boolean>,
    private val showControls: androidx.compose.runtime.MutableState<Boolean>,
) : (Long) -> Unit {
    override fun invoke(channelId: Long) {
        viewModel.playChannelById(channelId)
        showChannelList.value = false
        showControls.value = true
    }
}
