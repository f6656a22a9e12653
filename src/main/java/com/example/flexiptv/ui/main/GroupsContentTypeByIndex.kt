/*
 * Gives the content type of the group at an index by applying contentType to it.
 */
package com.example.flexiptv.ui.main

import com.example.flexiptv.domain.model.PlaylistGroup

class GroupsContentTypeByIndex(
    private val contentType: (Any?) -> Any?,
    private val groups: List<PlaylistGroup>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        return contentType(groups[index])
    }
}
