/*
 * Renders the group chip at each lazy list index, marks it selected when it equals selectedGroup,
 * and wires its click to onSelect.
 */
package com.example.flexiptv.ui.channels

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class GroupsBarItem(
    private val groups: List<String>,
    private val selectedGroup: String?,
    private val onSelect: (String?) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val group = groups[index]
        // A null selectedGroup matches no chip, because group names are non-null.
        return GroupChip(label = group, selected = (selectedGroup == group), onClick = { onSelect(group) })
    }
}
