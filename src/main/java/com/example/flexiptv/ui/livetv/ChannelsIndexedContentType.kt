/*
 * Gives every channel index a null content type; an index outside the list still throws on lookup.
 */
package com.example.flexiptv.ui.livetv

import com.example.flexiptv.domain.model.Channel

private class ChannelsIndexedContentType(
    private val channels: List<Channel>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        this.channels[index]
        return null
    }
}
