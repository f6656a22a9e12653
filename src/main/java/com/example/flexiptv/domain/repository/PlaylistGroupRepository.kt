package com.example.flexiptv.domain.repository

import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.domain.model.PlaylistGroup
import kotlinx.coroutines.flow.Flow

/**
 * The load methods do not suspend and return nothing; only deleteGroupsByPlaylistId suspends.
 */
interface PlaylistGroupRepository {
    fun getGroupsForPlaylist(playlistId: Long): Flow<List<PlaylistGroup>>

    fun getCachedChannelsForGroup(playlistId: Long, groupName: String): Flow<List<Channel>>

    fun loadAllChannelsFromM3U(playlistId: Long, url: String, onResult: (Result<Unit>) -> Unit)

    fun loadChannelsForGroup(playlistId: Long, groupName: String, m3uUrl: String, onResult: (Result<List<Channel>>) -> Unit)

    fun loadGroupsFromM3U(playlistId: Long, url: String, onResult: (Result<Unit>) -> Unit)

    suspend fun deleteGroupsByPlaylistId(playlistId: Long)
}
