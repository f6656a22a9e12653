package com.example.flexiptv.ui.player

import com.example.flexiptv.domain.model.Channel

/**
 * Content type provider for the channel list; every item shares the same (null) content type.
 */
internal class ChannelListItemContentType(
    private val items: List<Channel>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The lookup only checks bounds: an out-of-range index throws instead of returning null.
        items[index]
        return null
    }
}
