/*
 * Renders the group row at an index and reports a click on it by its index rather than by the
 * group.
 */
package com.example.flexiptv.ui.livetv

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.flexiptv.domain.model.PlaylistGroup

@Composable
private fun LazyItemScope.GroupsItemContent(
    index: Int,
    groups: List<PlaylistGroup>,
    isActive: Boolean,
    selectedIndex: Int,
    onClick: (Int) -> Unit
) {
    val group = groups[index]
    // One flag drives both selected and focused, so an inactive panel shows no highlight even at
    // its selected index.
    val isSelected = isActive && selectedIndex == index
    GroupItem(
        group = group,
        isSelected = isSelected,
        isFocused = isSelected
    ) {
        onClick(index)
    }
}
