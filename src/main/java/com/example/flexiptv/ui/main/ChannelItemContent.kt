/*
 * Renders one channel row by index: it is selected when its id equals selectedChannel's id (never
 * when that is null), and focused when its id equals the id in state, which ChannelSelectAction
 * writes on click.
 */
package com.example.flexiptv.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.flexiptv.domain.model.Channel

class ChannelItemContent(
    private val channels: List<Channel>,
    private val selectedChannel: Channel?,
    private val state: MutableState<Long?>,
    private val onChannelClick: (Channel) -> Unit,
    private val onChannelLongClick: (Channel) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // The index must be within 0 until channels.size, which the builder's item count ensures.
        val channel = channels[i]
        ChannelItem(
            channel = channel,
            isSelected = selectedChannel?.id == channel.id,
            isFocused = state.value == channel.id,
            onClick = ChannelSelectAction(onChannelClick, channel, state),
            onLongPress = ChannelLongClickAction(onChannelLongClick, channel)
        )
    }
}
