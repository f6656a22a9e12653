package com.example.flexiptv.ui.vod

import android.util.Log
import androidx.compose.runtime.MutableState
import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.domain.model.PlaylistGroup
import com.example.flexiptv.ui.navigation.NavigationStateManager

/**
 * Finds the movie index matching the remembered VOD channel selection.
 *
 * Looks up [selectedGroupIndex] in [groups] to derive the group name, then
 * searches [movies] for a channel with the same ID. A match updates both
 * [movieIndex] and [movieChannels]. No-op if the VOD selection has no channel,
 * the group has changed, or the channel is not found in [movies].
 */
fun restoreVodMovie(
    manager: NavigationStateManager,
    groups: List<PlaylistGroup>,
    movies: List<Channel>,
    selectedGroupIndex: MutableState<Int>,
    movieIndex: MutableState<Int>,
    movieChannels: MutableState<Channel?>,
) {
    val selection = manager.getVODSelection()
    val rememberedGroup = selection.second
    // Without a remembered channel there is nothing to look up, so both states stay as they are.
    val rememberedChannel = selection.third ?: return

    val currentGroupName = groups.getOrNull(selectedGroupIndex.value)?.name
    // The index must already point at the remembered group; restoreVodGroup sets it from the same
    // selection.
    if (currentGroupName != rememberedGroup) return

    if (movies.isNotEmpty()) {
        // Matched by id, not by stored position: if the channel now sits at index 3, movieIndex
        // becomes 3 and movieChannels holds that entry.
        val movieIdx = movies.indexOfFirst { it.id == rememberedChannel.id }
        if (movieIdx >= 0) {
            movieIndex.value = movieIdx
            movieChannels.value = movies[movieIdx]
            Log.d(
                "VODScreen",
                "Restored movie selection in group '$rememberedGroup': index=$movieIdx" +
                    " -> ${rememberedChannel.name}",
            )
        }
    }
}
