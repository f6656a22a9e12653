/*
 * Builds the lazy-list key for a position by passing both the index and its episode to block.
 */
package com.example.flexiptv.ui.series

import com.example.flexiptv.domain.model.Channel

internal class EpisodesItemKey(
    private val block: (Int, Channel) -> Any,
    private val episodes: List<Channel>,
) : (Int) -> Any {
    override fun invoke(index: Int) = block(index, episodes[index])
}
