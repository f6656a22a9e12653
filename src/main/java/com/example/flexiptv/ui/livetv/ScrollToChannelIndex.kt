/*
 * Animates the channel list to an index, skipping any index outside the list, such as -1 or the
 * list size.
 */
package com.example.flexiptv.ui.livetv

import androidx.compose.foundation.lazy.LazyListState
import com.example.flexiptv.domain.model.Channel

private suspend fun scrollToChannelIndex(
    index: Int,
    channels: List<Channel>,
    state: LazyListState
) {
    if (index in channels.indices) {
        state.animateScrollToItem(index)
    }
}
