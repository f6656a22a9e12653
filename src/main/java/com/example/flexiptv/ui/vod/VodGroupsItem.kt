/*
 * Renders one group entry of a lazy list: it looks up the group at the index and passes its focus
 * state and a click handler to VODGroupItem.
 */
package com.example.flexiptv.ui.vod

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.flexiptv.domain.model.PlaylistGroup

@Composable
private fun LazyItemScope.VodGroupsItem(
    index: Int,
    groups: List<PlaylistGroup>,
    hasFocus: Boolean,
    focusedIndex: Int,
    onClick: (Int) -> Unit,
) {
    val group = groups[index]
    // Selected and focused use the same test, so both are true only when the list has focus and
    // focusedIndex equals this index; with focusedIndex=2, only index 2 is highlighted.
    val isSelected = hasFocus && focusedIndex == index
    val isFocused = hasFocus && focusedIndex == index
    VODGroupItem(
        group = group,
        isFocused = isFocused,
        isSelected = isSelected,
        onClick = {
            onClick(index)
        },
    )
}
