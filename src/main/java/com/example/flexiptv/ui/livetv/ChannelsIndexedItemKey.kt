/*
 * Turns an index into a lazy-list key by fetching that channel and passing both index and channel
 * to the supplied key function.
 */
package com.example.flexiptv.ui.livetv

import com.example.flexiptv.domain.model.Channel

private class ChannelsIndexedItemKey(
    private val key: (index: Int, item: Channel) -> Any,
    private val channels: List<Channel>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = this.channels[index]
        return this.key(index, item)
    }
}
