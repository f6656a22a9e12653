/*
 * Clears the loaded groups each time the active playlist id changes; repeated equal ids are
 * dropped before they reach the collector.
 */
package com.example.flexiptv.ui.channels

import kotlinx.coroutines.flow.distinctUntilChanged

internal class ChannelsViewModelStartup(
    private val model: ChannelsViewModel,
) {
    suspend operator fun invoke() {
        this.model.playlistRepository.getActivePlaylistId().distinctUntilChanged().collect(
            collector = ChannelsViewModelStartupCollector(this.model),
        )
    }
}
