/*
 * Renders one channel card per lazy grid index and binds both click callbacks to the channel at
 * that index.
 */
package com.example.flexiptv.ui.channels

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import com.example.flexiptv.domain.model.Channel

internal class GridChannelItem(
    private val items: List<Channel>,
    private val onClick: (Channel) -> Unit,
    private val onAltClick: (Channel) -> Unit,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // An index outside the range of items makes this lookup throw.
        val channel = items[index]
        // Each lambda captures the resolved channel, so the callbacks receive the item rather than
        // its index.
        return ChannelCard(channel = channel, onClick = { onClick(channel) }, onAltClick = { onAltClick(channel) })
    }
}
