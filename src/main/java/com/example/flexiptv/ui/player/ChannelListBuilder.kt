/*
 * Supplies the player's channel list content to a lazy list: the builder is itself a function of
 * LazyListScope, so it can be passed wherever list content is expected. Each call emits one row
 * per channel through ChannelListItem and hands every row the same shared state holders.
 */
package com.example.flexiptv.ui.player

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.flexiptv.domain.model.Channel

internal class ChannelListBuilder(
    private val channels: State<List<Channel>>,
    private val currentChannel: State<Channel?>,
    private val currentFocusedIndex: MutableState<Int>,
    private val viewModel: PlayerViewModel,
    private val showChannelNumberInput: MutableState<Boolean>,
    private val swapChannelDueToPlayerError: MutableState<Channel?>
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        // Reading the state once fixes one snapshot, so the count, the content type and each row
        // index all refer to the same list and stay in range.
        val currentChannels = channels.value

        scope.items(
            count = currentChannels.size,
            key = null,
            contentType = ChannelListItemContentType(currentChannels),
            itemContent = { index ->
                ChannelListItem(
                    scope = this,
                    index = index,
                    channels = currentChannels,
                    currentChannel = currentChannel,
                    currentFocusedIndex = currentFocusedIndex,
                    viewModel = viewModel,
                    showChannelNumberInput = showChannelNumberInput,
                    swapChannelDueToPlayerError = swapChannelDueToPlayerError
                )
            }
        )
    }
}
