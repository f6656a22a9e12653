/*
 * Animates the group list to an index, skipping any index outside the list, such as -1 or the list
 * size.
 */
package com.example.flexiptv.ui.livetv

import androidx.compose.foundation.lazy.LazyListState
import com.example.flexiptv.domain.model.PlaylistGroup

private suspend fun scrollToGroupIndex(
    index: Int,
    groups: List<PlaylistGroup>,
    state: LazyListState
) {
    if (index in groups.indices) {
        state.animateScrollToItem(index)
    }
}
