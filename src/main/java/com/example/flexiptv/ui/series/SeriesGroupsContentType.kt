/*
 * Returns null as the content type for every group index; an index outside groups still throws.
 */
package com.example.flexiptv.ui.series

import com.example.flexiptv.domain.model.PlaylistGroup

internal class SeriesGroupsContentType(
    private val groups: List<PlaylistGroup>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        groups[index]
        return null
    }
}
