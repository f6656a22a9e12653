package com.example.flexiptv.ui.vod

import androidx.compose.runtime.MutableState
import com.example.flexiptv.domain.model.PlaylistGroup
import com.example.flexiptv.ui.channels.ChannelsViewModel
import com.example.flexiptv.ui.navigation.NavigationStateManager
import kotlinx.coroutines.delay

/**
 * Calls [ChannelsViewModel.selectGroup] after a 1 000 ms delay for
 * groups at index 2 or above (when [selectedGroupIndex] > 1), then resets
 * [movieIndex] unless the remembered movie belongs to the selected group.
 */
suspend fun selectGroupAfterDelay(
    groups: List<PlaylistGroup>,
    viewModel: ChannelsViewModel,
    manager: NavigationStateManager,
    selectedGroupIndex: MutableState<Int>,
    movieIndex: MutableState<Int>,
) {
    // Handle group selection (skips the Favorites and All Movies entries)
    if (groups.isNotEmpty() && selectedGroupIndex.value >= 2) {
        // Callers must keep the index below groups.size; the >= 2 check alone does not bound it.
        val group = groups[selectedGroupIndex.value]

        // The group is read before suspending, so an index change during the delay does not change
        // which group is selected.
        delay(1000L)

        viewModel.selectGroup(group.name)
    }

    // Reset movie selection unless the remembered channel belongs to the group being viewed.
    val selection = manager.getVODSelection()
    val rememberedGroup = selection.second
    val rememberedChannel = selection.third
    // An out-of-range index gives null here.
    val currentGroupName = groups.getOrNull(selectedGroupIndex.value)?.name
    if (rememberedChannel != null && currentGroupName == rememberedGroup) {
        // The remembered movie is in this group; keep movieIndex.
    } else {
        movieIndex.value = 0
    }
}
