package com.example.flexiptv.ui.vod

import com.example.flexiptv.domain.model.Channel

/**
 * Content-type lambda for the movie list; every row gets the same null type.
 */
private class MoviesPanelContentType(
    private val items: List<Channel>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The lookup only checks the index; no content type is used
        items[index]
        return null
    }
}
