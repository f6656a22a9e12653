/*
 * Scrolls with animation only for indices from 0 up to but not including items.size, so for five
 * items index 5 is ignored.
 */
package com.example.flexiptv.ui.series

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollSeasonsToIndex(index: Int, items: List<Any>, state: LazyListState) {
    if (index >= 0 && index < items.size) {
        state.animateScrollToItem(index)
    }
}
