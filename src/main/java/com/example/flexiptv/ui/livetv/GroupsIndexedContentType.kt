/*
 * Gives every group index a null content type; an index outside the list still throws on lookup.
 */
package com.example.flexiptv.ui.livetv

import com.example.flexiptv.domain.model.PlaylistGroup

private class GroupsIndexedContentType(
    private val groups: List<PlaylistGroup>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        this.groups[index]
        return null
    }
}
