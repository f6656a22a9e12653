/*
 * Sets the first channel as the selection, at index 0, but only when channels exist and no channel
 * has been chosen yet.
 */
package com.example.flexiptv.ui.vod

import androidx.compose.runtime.MutableState

import com.example.flexiptv.domain.model.Channel

private fun initializeSelectedChannel(
    channels: List<Channel>,
    selectedChannel: MutableState<Channel?>,
    selectedIndex: MutableState<Int>,
) {
    // An empty list or an existing choice leaves both states unchanged, so repeated calls never
    // reset the user's pick.
    if (channels.isNotEmpty() && selectedChannel.value == null) {
        selectedChannel.value = channels.first()
        selectedIndex.value = 0
    }
}
