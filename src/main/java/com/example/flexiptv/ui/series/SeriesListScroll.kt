/*
 * Animates the list to a series index, skipping any index outside seriesList, such as -1 or
 * seriesList.size.
 */
package com.example.flexiptv.ui.series

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollToSelectedItem(
    index: Int,
    seriesList: List<SeriesInfo>,
    listState: LazyListState
) {
    if (index >= 0 && index < seriesList.size) {
        listState.animateScrollToItem(index = index)
    }

}
