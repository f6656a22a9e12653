/*
 * Moves the selected index to the first channel whose id matches the selected channel; if none
 * matches or nothing is selected, the index is left unchanged.
 */
package com.example.flexiptv.ui.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.example.flexiptv.domain.model.Channel

internal suspend fun syncSelectedIndex(channels: State<List<Channel>>, selectedChannel: State<Channel?>, selectedIndex: MutableState<Int>) {
        val index = channelsOf(channels).indexOfFirst { selectedChannelOf(selectedChannel)?.id == it.id }
        if (index >= 0) {
            setSelectedIndex(selectedIndex, index)
        }
}
