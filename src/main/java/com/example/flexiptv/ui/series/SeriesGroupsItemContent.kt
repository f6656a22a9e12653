/*
 * Composes one group row of a lazy list, highlighting the group at the given index when a
 * selection exists and matches it, and passing that index to onClick when the row is clicked.
 */
package com.example.flexiptv.ui.series

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.flexiptv.domain.model.PlaylistGroup

internal class SeriesGroupsItemContent(
    private val groups: List<PlaylistGroup>,
    private val hasSelection: Boolean,
    private val selectedIndex: Int,
    private val onClick: (Int) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val group = groups[index]
        // With hasSelection false no row is highlighted, even index 0 with selectedIndex 0.
        val isSelected = hasSelection && selectedIndex == index
        val isFocused = hasSelection && selectedIndex == index
        SeriesGroupItem(
            group = group,
            isSelected = isSelected,
            isFocused = isFocused,
            onClick = {
                onClick(index)
            }
        )
    }
}
