/*
 * Selects the first channel at index 0 only when channels exist and nothing is selected yet;
 * otherwise both states stay unchanged.
 */
package com.example.flexiptv.ui.livetv

import androidx.compose.runtime.MutableState
import com.example.flexiptv.domain.model.Channel

private suspend fun selectFirstChannel(
    channels: List<Channel>,
    selectedChannel: MutableState<Channel?>,
    selectedIndex: MutableState<Int>
) {
    if (channels.isNotEmpty() && selectedChannel.value == null) {
        selectedChannel.value = channels.first()
        selectedIndex.value = 0
    }
}
