/*
 * Relays the repository's channel lists for one playlist into the receiving flow collector.
 */
package com.example.flexiptv.ui.channels

import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.domain.repository.ChannelRepository
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<List<Channel>>.collectChannels(
    playlistId: Long,
    repository: ChannelRepository
) {
    // Returns only once the source flow completes or is cancelled.
    emitAll(repository.getChannels(playlistId))
}
