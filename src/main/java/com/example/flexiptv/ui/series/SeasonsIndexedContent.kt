/*
 * Renders one season row for a lazy list position, and the row's click reports that position
 * through the stored callback.
 */
package com.example.flexiptv.ui.series

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class SeasonsIndexedContent(
    private val seasons: List<SeasonInfo>,
    private val hasSelection: Boolean,
    private val selectedIndex: Int,
    private val onClick: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val season = seasons[index]
        // A row counts as selected only when both the flag and the index match, so no row is
        // marked without a selection.
        val isSelected = hasSelection && selectedIndex == index
        SeasonItem(
            season = season,
            isSelected = isSelected,
            isCurrent = isSelected,
            onClick = { onClick(index) },
        )
    }
}
