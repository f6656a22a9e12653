/*
 * Restores the Live TV screen to its saved selection. It reads the saved group name and channel
 * from the navigation state manager, then selects that group by name in both the local index state
 * and the view model. After waiting one frame, it selects the saved channel by id in the filtered
 * list.
 */
package com.example.flexiptv.ui.livetv

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.domain.model.PlaylistGroup
import com.example.flexiptv.ui.channels.ChannelsViewModel
import com.example.flexiptv.ui.navigation.NavigationStateManager
import kotlinx.coroutines.android.awaitFrame

internal suspend fun restoreLastPlayedChannel(
    navigationStateManager: NavigationStateManager,
    groups: List<PlaylistGroup>,
    channelsViewModel: ChannelsViewModel,
    filteredChannels: State<List<Channel>>,
    allChannels: State<List<Channel>>,
    selectedGroupIndexState: MutableState<Int>,
    selectedChannelIndexState: MutableState<Int>,
    selectedChannelState: MutableState<Channel?>,
) {
    val savedSelection = navigationStateManager.getLiveTVSelection()
    val lastGroupIndex = savedSelection.first
    val lastGroupName = savedSelection.second
    val lastChannel = savedSelection.third

    // Nothing is restored if no channel was saved or if channels or groups have not loaded yet.
    if (lastChannel == null || allChannels.value.isEmpty() || groups.isEmpty()) {
        return
    }

    Log.d("LiveTVScreen", "Returning to last played channel: ${lastChannel.id}")

    // The group is looked up by name, not by the saved index, so a reordered group list still
    // matches; -1 ends the restore.
    val groupIndex = groups.indexOfFirst { it.name == lastGroupName }
    Log.d("LiveTVScreen", "Group index found: $groupIndex for group: $lastGroupName")

    if (groupIndex < 0) {
        return
    }

        selectedGroupIndexState.value = groupIndex
        channelsViewModel.selectGroup(lastGroupName!!)
        Log.d("LiveTVScreen", "Set selectedGroupIndex to: $groupIndex")

        // Waits for the next frame before reading filteredChannels, so the search runs after the
        // group change has had a frame to apply.
        awaitFrame()
        // Matched by id in the list shown now, the restored group's; no match keeps the current channel.
        val channelIndex = filteredChannels.value.indexOfFirst { it.id == lastChannel.id }
        if (channelIndex >= 0) {
        selectedChannelIndexState.value = channelIndex
        selectedChannelState.value = filteredChannels.value[channelIndex]
            Log.d("LiveTVScreen", "Restored channel index: $channelIndex in current list")
        }
}
