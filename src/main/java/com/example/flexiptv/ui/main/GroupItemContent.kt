/*
 * Renders the group at an index, marked selected when its name equals selectedName.
 */
package com.example.flexiptv.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.flexiptv.domain.model.PlaylistGroup

class GroupItemContent(
    private val groups: List<PlaylistGroup>,
    private val selectedName: String?,
    private val onGroupClick: (PlaylistGroup) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val group = groups[i]
        // remember reuses the same GroupClickAction across recompositions until onGroupClick or
        // group changes, when a new one is built.
        GroupItem(
            group = group,
            isSelected = selectedName == group.name,
            onClick = remember(onGroupClick, group) { GroupClickAction(onGroupClick, group) }
        )
    }
}
