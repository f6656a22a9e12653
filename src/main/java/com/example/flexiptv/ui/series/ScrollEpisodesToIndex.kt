/*
 * Animates the list to index only when the index lies within items; otherwise it does nothing.
 */
package com.example.flexiptv.ui.series

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollEpisodesToIndex(index: Int, items: List<Any>, state: LazyListState) {
    if (index >= 0 && index < items.size) {
        state.animateScrollToItem(index)
    }
}
