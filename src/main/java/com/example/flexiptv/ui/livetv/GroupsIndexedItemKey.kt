/*
 * Turns an index into a lazy-list key by fetching that group and passing both index and group to
 * the supplied key function.
 */
package com.example.flexiptv.ui.livetv

import com.example.flexiptv.domain.model.PlaylistGroup

private class GroupsIndexedItemKey(
    private val key: (index: Int, item: PlaylistGroup) -> Any,
    private val groups: List<PlaylistGroup>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = this.groups[index]
        return this.key(index, item)
    }
}
