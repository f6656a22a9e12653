/*
 * Composes one series row of a lazy list, highlighting it only when hasSelection is true and
 * selectedIndex equals its index, and passing that index to onClick on click.
 */
package com.example.flexiptv.ui.series

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class SeriesListItemContent(
    private val items: List<SeriesInfo>,
    private val hasSelection: Boolean,
    private val selectedIndex: Int,
    private val onClick: (Int) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // For example, selectedIndex 3 marks only row 3.
        val isSelected = hasSelection && selectedIndex == index
        val isFocused = hasSelection && selectedIndex == index
        SeriesItem(
            item = item,
            isSelected = isSelected,
            isFocused = isFocused,
            onClick = {
                onClick(index)
            }
        )
    }
}
