package com.example.flexiptv.ui.player

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester

import com.example.flexiptv.domain.model.Channel

/**
 * When the channel list is shown, selects the currently playing channel (or the first one),
 * focuses the list and jumps to the selection.
 */
internal suspend fun scrollToSelectedChannel(
    focusRequester: FocusRequester,
    listState: LazyListState,
    showChannelList: MutableState<Boolean>,
    sortedChannels: State<List<Channel>>,
    currentChannel: State<Channel?>,
    selectedIndex: MutableState<Int>
) {
    if (showChannelList.value) {
        if (sortedChannels.value.isNotEmpty()) {
            val index = sortedChannels.value.indexOfFirst { channel ->
                val current = currentChannel.value
                current != null && channel.id == current.id
            }
            // Falls back to the first item when nothing is playing or the playing channel is not
            // in this sorted list.
            selectedIndex.value = if (index >= 0) index else 0
            focusRequester.requestFocus()
            // Jumps without animation, so the list opens already positioned on the selection.
            listState.scrollToItem(selectedIndex.value)
        }
    }
}
