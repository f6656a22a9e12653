/*
 * Renders one movie entry of a lazy list: it looks up the channel at the index and passes its
 * focus state and a click handler to MovieItem.
 */
package com.example.flexiptv.ui.vod

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.flexiptv.domain.model.Channel

@Composable
private fun LazyItemScope.MoviesPanelItem(
    index: Int,
    items: List<Channel>,
    hasFocus: Boolean,
    focusedIndex: Int,
    onClick: (Int) -> Unit,
) {
    val movie = items[index]
    // Selected and focused are computed the same way, so both are true only when the list has
    // focus and focusedIndex equals this index; if hasFocus is false, both are false.
    val isSelected = hasFocus && focusedIndex == index
    val isFocused = hasFocus && focusedIndex == index

    MovieItem(
        movie = movie,
        isFocused = isFocused,
        isSelected = isSelected,
        onClick = {
            onClick(index)
        }
    )
}
