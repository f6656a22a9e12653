/*
 * Suspends while animating to index, and an index outside items, such as -1, leaves the list where
 * it is.
 */
package com.example.flexiptv.ui.series

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollSeriesGroupsToIndex(index: Int, items: List<Any>, state: LazyListState) {
    if (index >= 0 && index < items.size) {
        state.animateScrollToItem(index)
    }
}
