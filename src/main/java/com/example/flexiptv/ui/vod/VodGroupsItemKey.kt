/*
 * Turns a key function of index and group into a function of index alone, reading the group from
 * groups.
 */
package com.example.flexiptv.ui.vod

import com.example.flexiptv.domain.model.PlaylistGroup

private class VodGroupsItemKey(
    private val key: (Int, PlaylistGroup) -> Any,
    private val groups: List<PlaylistGroup>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // An index outside groups throws instead of producing a key.
        return key(index, groups[index])
    }
}
