/*
 * Animates the list state to a group's position, but only when the index is a valid position in
 * the groups list.
 */
package com.example.flexiptv.ui.vod

import androidx.compose.foundation.lazy.LazyListState

import com.example.flexiptv.domain.model.PlaylistGroup

private suspend fun scrollToGroupItem(
    index: Int,
    groups: List<PlaylistGroup>,
    listState: LazyListState
) {
    // For example, an index of -1 or an index equal to groups.size is skipped and no scroll
    // starts.
    if (index in groups.indices) {
        listState.animateScrollToItem(index)
    }
}
