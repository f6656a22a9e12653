/*
 * Turns each emitted group list into a map keyed by display name, each value an empty channel
 * list.
 */
package com.example.flexiptv.ui.channels

import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.domain.model.PlaylistGroup
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun Flow<List<PlaylistGroup>>.mapGroupNames(): Flow<Map<String, List<Channel>>> {
    return map { groups ->
        groups.associate { group ->
            val key = if (group.isVOD) "📺 ${group.name}" else group.name
            // Duplicate keys collapse, the later group winning.
            key to emptyList<Channel>()
        }
    }
}
