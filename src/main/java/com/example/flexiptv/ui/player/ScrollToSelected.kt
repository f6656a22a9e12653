/*
 * Animates a lazy list to the selected channel index and suspends until the scroll finishes; it
 * does nothing while the channel list is empty.
 */
package com.example.flexiptv.ui.player

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.example.flexiptv.domain.model.Channel

internal suspend fun scrollToSelected(listState: LazyListState, channels: State<List<Channel>>, selectedIndex: MutableState<Int>) {
        if (channelsOf(channels).isNotEmpty()) {
            listState.animateScrollToItem(selectedIndexOf(selectedIndex))
    }
}
