package com.example.flexiptv.domain.repository

import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.domain.model.ChannelStats
import com.example.flexiptv.domain.model.ChannelType
import kotlinx.coroutines.flow.Flow

interface ChannelRepository {
    fun getFavoriteChannels(): Flow<List<Channel>>

    fun getLastWatchedChannelId(): Flow<Long?>

    fun getChannels(playlistId: Long): Flow<List<Channel>>

    /**
     * Takes no playlist id, so it is not limited to one playlist, unlike
     * deleteChannelsByPlaylistAndGroup.
     */
    suspend fun deleteChannelsByGroup(group: String)

    suspend fun deleteChannelsByPlaylistAndGroup(playlistId: Long, group: String)

    suspend fun insertChannels(channels: List<Channel>)

    suspend fun isGroupCached(playlistId: Long, group: String): Boolean

    suspend fun setLastWatchedChannelId(channelId: Long)

    suspend fun toggleFavoriteStatus(channel: Channel)

    suspend fun updateChannel(channel: Channel)

    suspend fun getStats(): ChannelStats

    /** The channel types present, i.e. the type filters that would show something. */
    suspend fun getFilterOptions(): List<ChannelType>

    suspend fun clearAllChannels()
}
