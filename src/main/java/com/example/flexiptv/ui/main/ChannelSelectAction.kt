/*
 * Click handler that reports the channel, then records its id in the shared state.
 */
package com.example.flexiptv.ui.main

import androidx.compose.runtime.MutableState
import com.example.flexiptv.domain.model.Channel

internal class ChannelSelectAction(
    private val onChannelClick: (Channel) -> Unit,
    private val channel: Channel,
    private val selectedId: MutableState<Long?>
) : () -> Unit {
    override operator fun invoke() {
        onChannelClick(channel)
        // This is written after the callback, so if the callback throws, the old id stays.
        selectedId.value = channel.id
    }
}
