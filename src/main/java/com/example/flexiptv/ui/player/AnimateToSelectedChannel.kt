package com.example.flexiptv.ui.player

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.example.flexiptv.domain.model.Channel

/**
 * Keeps the selected index inside the channel list bounds and smoothly scrolls to it
 * while the list is shown.
 */
internal suspend fun animateToSelectedChannel(
    listState: LazyListState,
    showChannelList: MutableState<Boolean>,
    selectedIndex: MutableState<Int>,
    sortedChannels: State<List<Channel>>
) {
    if (showChannelList.value) {
        // The floor at 0 keeps the range valid for an empty list: size 0 gives 0..0, so coerceIn
        // cannot throw.
        val lastIndex = (sortedChannels.value.size - 1).coerceAtLeast(0)
        val index = selectedIndex.value.coerceIn(0, lastIndex)
        if (index != selectedIndex.value) {
            selectedIndex.value = index
        }
        // An empty list still yields index 0, but there is no item to scroll to.
        if (index >= 0 && sortedChannels.value.isNotEmpty()) {
            listState.animateScrollToItem(index)
        }
    }
}
