/*
 * Turns a key function that takes an index and a channel into one that takes only an index, over a
 * fixed list.
 */
package com.example.flexiptv.ui.player

import com.example.flexiptv.domain.model.Channel

internal class ChannelItemKey(
    private val key: (Int, Channel) -> Any,
    private val list: List<Channel>,
) : (Int) -> Any {
    override fun invoke(i: Int) = key(i, list[i])
}
