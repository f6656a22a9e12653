package com.example.flexiptv.ui.vod

import com.example.flexiptv.domain.model.PlaylistGroup

/**
 * Content-type lambda for the group list; every row gets the same null type.
 */
private class VodGroupsContentType(
    private val groups: List<PlaylistGroup>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The lookup only checks the index; no content type is used
        groups[index]
        return null
    }
}
