package com.example.flexiptv.data.local.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.domain.model.ChannelStats
import com.example.flexiptv.domain.model.ChannelType
import kotlinx.coroutines.flow.Flow

@Dao
interface ChannelDao {
    @Query("SELECT * FROM channels WHERE playlistId = :playlistId ORDER BY id")
    fun getChannelsForPlaylist(playlistId: Long): Flow<List<Channel>>

    @Query("SELECT * FROM channels WHERE playlistId = :playlistId AND `group` = :group ORDER BY id")
    fun getChannelsForGroup(playlistId: Long, group: String): Flow<List<Channel>>

    @Query("SELECT * FROM channels WHERE isFavorite = 1 ORDER BY id")
    fun getFavoriteChannels(): Flow<List<Channel>>

    @Query("SELECT * FROM channels WHERE id = :id")
    suspend fun getChannelById(id: Long): Channel?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertChannels(channels: List<Channel>)

    @Update
    suspend fun updateChannel(channel: Channel)

    @Query("DELETE FROM channels WHERE playlistId = :playlistId AND `group` = :group")
    suspend fun deleteChannelsByPlaylistAndGroup(playlistId: Long, group: String)

    @Query("DELETE FROM channels WHERE `group` = :group")
    suspend fun deleteChannelsByGroup(group: String)

    @Query("DELETE FROM channels WHERE playlistId = :playlistId")
    suspend fun deleteChannelsByPlaylistId(playlistId: Long)

    @Query("SELECT COUNT(*) FROM channels WHERE playlistId = :playlistId AND `group` = :group")
    suspend fun countChannelsByPlaylistAndGroup(playlistId: Long, group: String): Int

    @Query("SELECT COUNT(*) FROM channels WHERE playlistId = :playlistId")
    suspend fun countChannelsForPlaylist(playlistId: Long): Int

    @Query("SELECT COUNT(*) AS totalChannels, COUNT(DISTINCT `group`) AS totalGroups FROM channels")
    suspend fun getStats(): ChannelStats

    @Query("SELECT DISTINCT type FROM channels")
    suspend fun getChannelTypes(): List<ChannelType>

    @Query("DELETE FROM channels")
    suspend fun deleteAllChannels()

    @Transaction
    suspend fun refreshChannelsForPlaylist(playlistId: Long, channels: List<Channel>) {
        deleteChannelsByPlaylistId(playlistId)
        insertChannels(channels)
    }
}
