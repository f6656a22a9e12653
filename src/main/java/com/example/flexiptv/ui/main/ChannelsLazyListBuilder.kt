/*
 * Fills a LazyListScope with channels.size rows, each drawn by one shared ChannelItemContent that
 * receives the row's LazyItemScope and index. An empty list adds no rows.
 */
package com.example.flexiptv.ui.main

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.example.flexiptv.domain.model.Channel

internal class ChannelsLazyListBuilder(
    private val channels: List<Channel>,
    private val selectedChannel: Channel?,
    private val state: MutableState<Long?>,
    private val onChannelClick: (Channel) -> Unit,
    private val onChannelLongClick: (Channel) -> Unit
) : (LazyListScope) -> Unit {
    override operator fun invoke(lazyColumn: LazyListScope) {
        // Built once per call and reused for every index, so all rows see the same selection and
        // state.
        val itemContent = ChannelItemContent(
            channels,
            selectedChannel,
            state,
            onChannelClick,
            onChannelLongClick
        )
        // Items have no key; the content type is always null.
        lazyColumn.items(
            channels.size,
            null,
            ChannelsContentTypeByIndex(ChannelsNoKeyContentType, channels)
        ) { index -> itemContent(this, index) }
    }
}
