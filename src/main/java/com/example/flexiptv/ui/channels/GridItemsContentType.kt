/*
 * Turns a per-channel content-type function into an index-based one by looking up each index in
 * items.
 */
package com.example.flexiptv.ui.channels

import com.example.flexiptv.domain.model.Channel

@Suppress("MaxLineLength")
internal class GridItemsContentType(
    private val items: List<Channel>,
    private val contentType: (Channel) -> Any?,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
