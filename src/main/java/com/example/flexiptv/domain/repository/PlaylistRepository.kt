package com.example.flexiptv.domain.repository

import com.example.flexiptv.domain.model.Playlist
import com.example.flexiptv.domain.model.PlaylistSourceType
import kotlinx.coroutines.flow.Flow

interface PlaylistRepository {
    suspend fun addPlaylist(name: String, type: PlaylistSourceType, sourceValue: String): Result<Unit>

    suspend fun deletePlaylist(playlist: Playlist)

    fun getActivePlaylistId(): Flow<Long?>

    fun getEpgUrl(): Flow<String?>

    fun getPlaylists(): Flow<List<Playlist>>

    suspend fun setActivePlaylistId(id: Long)

    suspend fun setEpgUrl(url: String)

    /** Deletes every playlist with its channels and groups. */
    suspend fun clearAllPlaylists()
}
