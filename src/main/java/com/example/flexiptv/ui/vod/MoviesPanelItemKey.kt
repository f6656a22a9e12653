/*
 * Turns a key function of index and channel into a function of index alone, reading the channel
 * from items.
 */
package com.example.flexiptv.ui.vod

import com.example.flexiptv.domain.model.Channel

private class MoviesPanelItemKey(
    private val key: (Int, Channel) -> Any,
    private val items: List<Channel>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // An index outside items throws instead of producing a key.
        return key(index, items[index])
    }
}
