package com.example.flexiptv.ui.livetv

import androidx.compose.runtime.MutableState
import com.example.flexiptv.domain.model.PlaylistGroup
import com.example.flexiptv.ui.channels.ChannelsViewModel
import kotlinx.coroutines.delay

private suspend fun restorePendingGroup(
    groups: List<PlaylistGroup>,
    channelsViewModel: ChannelsViewModel,
    selectedGroupIndexState: MutableState<Int>,
) {
    if (groups.isEmpty()) {
        return
    }
    val currentIndex = selectedGroupIndexState.value
    // Only a selected index of 2 or more is reapplied to the view model; 0 and 1 are left
    // unchanged, and so is an index past the end of a group list that has since grown shorter.
    if (currentIndex >= 2 && currentIndex < groups.size) {
        val targetGroup = groups[selectedGroupIndexState.value]
        delay(1000)
        channelsViewModel.selectGroup(targetGroup.name)
    }
}
