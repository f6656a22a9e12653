/*
 * Implements ChannelRepository by passing channel reads and writes straight to ChannelDao and
 * keeping the last-watched channel id in SettingsDataStore. Methods that return a Flow hand back
 * the DAO or data store flow unchanged, so callers observe it directly. Suspend methods call the
 * DAO inline. Only updateChannel and isGroupCached move their call onto Dispatchers.IO themselves.
 */
package com.example.flexiptv.data.repository

import com.example.flexiptv.data.local.datastore.SettingsDataStore
import com.example.flexiptv.data.local.room.ChannelDao
import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.domain.model.ChannelStats
import com.example.flexiptv.domain.model.ChannelType
import com.example.flexiptv.domain.repository.ChannelRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

class ChannelRepositoryImpl constructor(
    private val channelDao: ChannelDao,
    private val settingsDataStore: SettingsDataStore
) : ChannelRepository {

    override fun getChannels(playlistId: Long): Flow<List<Channel>> {
        return channelDao.getChannelsForPlaylist(playlistId)
    }

    override suspend fun insertChannels(channels: List<Channel>) {
        android.util.Log.d("ChannelRepo", "Inserting ${channels.size} channels into database")
        if (channels.isNotEmpty()) {
            // Logs the first three channels at most, each as "name (type)", and only when the list
            // is non-empty.
            android.util.Log.d("ChannelRepo", "Sample channels: ${channels.take(3).map { "${it.name} (${it.type})" }}")
        }
        channelDao.insertChannels(channels)
        android.util.Log.d("ChannelRepo", "Successfully inserted ${channels.size} channels")
    }

    override suspend fun updateChannel(channel: Channel) {
        withContext(Dispatchers.IO) {
            channelDao.updateChannel(channel)
        }
    }

    override suspend fun deleteChannelsByPlaylistAndGroup(playlistId: Long, group: String) {
        channelDao.deleteChannelsByPlaylistAndGroup(playlistId, group)
    }
    /**
     * Removes the rows of this group without a playlist filter, unlike the method above.
     */
    override suspend fun deleteChannelsByGroup(group: String) {
        channelDao.deleteChannelsByGroup(group)
    }

    override fun getFavoriteChannels(): Flow<List<Channel>> {
        return channelDao.getFavoriteChannels()
    }

    override suspend fun toggleFavoriteStatus(channel: Channel) {
        // Builds a copy with the flag inverted (isFavorite true becomes false) and writes the
        // whole copy through updateChannel, so every stored field comes from the passed channel.
        val updatedChannel = channel.copy(isFavorite = !channel.isFavorite)
        channelDao.updateChannel(updatedChannel)
    }

    override suspend fun setLastWatchedChannelId(channelId: Long) {
        settingsDataStore.setLastWatchedChannelId(channelId)
    }

    override fun getLastWatchedChannelId(): Flow<Long?> {
        return settingsDataStore.lastWatchedChannelId
    }

    /**
     * A group counts as cached when the DAO finds at least one matching row, so a count of 0 gives
     * false.
     */
    override suspend fun isGroupCached(playlistId: Long, group: String): Boolean = withContext(Dispatchers.IO) {
        channelDao.countChannelsByPlaylistAndGroup(playlistId, group) > 0
    }

    override suspend fun getStats(): ChannelStats = channelDao.getStats()

    override suspend fun getFilterOptions(): List<ChannelType> = channelDao.getChannelTypes()

    override suspend fun clearAllChannels() = channelDao.deleteAllChannels()
}
