/*
 * Fills a LazyListScope with groups.size rows, all drawn by one GroupItemContent built per call,
 * which receives each row's LazyItemScope and index.
 */
package com.example.flexiptv.ui.main

import androidx.compose.foundation.lazy.LazyListScope
import com.example.flexiptv.domain.model.PlaylistGroup

internal class GroupsLazyListBuilder(
    private val groups: List<PlaylistGroup>,
    private val selectedName: String?,
    private val onGroupClick: (PlaylistGroup) -> Unit
) : (LazyListScope) -> Unit {
    override operator fun invoke(lazyColumn: LazyListScope) {
        // Shared by every row, so all rows compare against the same selectedName.
        val itemContent = GroupItemContent(groups, selectedName, onGroupClick)
        // Items have no key; the content type is always null.
        lazyColumn.items(
            groups.size,
            null,
            GroupsContentTypeByIndex(GroupsNoKeyContentType, groups)
        ) { index -> itemContent(this, index) }
    }
}
