/*
 * Gives the key of the group at an index by applying key to it.
 */
package com.example.flexiptv.ui.main

import com.example.flexiptv.domain.model.PlaylistGroup

class GroupsKeyByIndex(
    private val key: (Any?) -> Any?,
    private val groups: List<PlaylistGroup>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        return key(groups[index])
    }
}
