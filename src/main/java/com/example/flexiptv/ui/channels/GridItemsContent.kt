package com.example.flexiptv.ui.channels

import com.example.flexiptv.domain.model.Channel

@Suppress("MaxLineLength")
internal class GridItemsContent(
    private val items: List<Channel>,
    private val content: (Channel) -> Any?,
) : (Int) -> Any? {
    /**
     * The index must lie within items, or the list lookup throws.
     */
    override fun invoke(index: Int): Any? {
        return content(items[index])
    }
}
