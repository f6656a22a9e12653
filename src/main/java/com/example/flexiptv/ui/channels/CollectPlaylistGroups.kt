/*
 * Relays the repository's group lists for one playlist into the receiving flow collector, emission
 * by emission.
 */
package com.example.flexiptv.ui.channels

import com.example.flexiptv.domain.model.PlaylistGroup
import com.example.flexiptv.domain.repository.PlaylistGroupRepository
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<List<PlaylistGroup>>.collectPlaylistGroups(
    playlistId: Long,
    repository: PlaylistGroupRepository
) {
    // Suspends until the source flow ends.
    emitAll(repository.getGroupsForPlaylist(playlistId))
}
