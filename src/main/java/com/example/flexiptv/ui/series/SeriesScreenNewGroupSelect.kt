/*
 * Applies a pending group choice to the view model, then clears the series, season and episode
 * positions.
 */
package com.example.flexiptv.ui.series

import androidx.compose.runtime.MutableState
import com.example.flexiptv.domain.model.PlaylistGroup
import com.example.flexiptv.ui.channels.ChannelsViewModel
import kotlinx.coroutines.delay

// Selects the pending group after a short delay, then resets the three indices to 0.
internal suspend fun selectInitialGroup(
    groups: List<PlaylistGroup>,
    model: ChannelsViewModel,
    pendingIndex: MutableState<Int>,
    seriesIndex: MutableState<Int>,
    seasonIndex: MutableState<Int>,
    episodeIndex: MutableState<Int>
) {
    // Runs only when groups exist and pendingIndex is 2 or more, which must then be below
    // groups.size; pendingIndex 1 goes straight to the resets.
    if (groups.isNotEmpty() && pendingIndex.value >= 2) {
        // Read before the delay, so a later pendingIndex change doesn't alter the target.
        val targetGroup = groups[pendingIndex.value]
        delay(1000L)
        model.selectGroup(targetGroup.name)
    }
    seriesIndex.value = 0
    seasonIndex.value = 0
    episodeIndex.value = 0
}
