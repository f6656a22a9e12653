/*
 * Gives the key of the channel at an index by applying key to it.
 */
package com.example.flexiptv.ui.main

import com.example.flexiptv.domain.model.Channel

class ChannelsKeyByIndex(
    private val key: (Any?) -> Any?,
    private val channels: List<Channel>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        return key(channels[index])
    }
}
