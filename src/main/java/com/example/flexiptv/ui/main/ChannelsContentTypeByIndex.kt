/*
 * Gives the content type of the channel at an index by applying contentType to it.
 */
package com.example.flexiptv.ui.main

import com.example.flexiptv.domain.model.Channel

class ChannelsContentTypeByIndex(
    private val contentType: (Any?) -> Any?,
    private val channels: List<Channel>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        return contentType(channels[index])
    }
}
