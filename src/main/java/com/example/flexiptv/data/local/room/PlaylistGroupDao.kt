package com.example.flexiptv.data.local.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface PlaylistGroupDao {
    @Query("SELECT * FROM playlist_groups WHERE playlistId = :playlistId ORDER BY rowid")
    fun getGroupsForPlaylist(playlistId: Long): Flow<List<PlaylistGroupEntity>>

    @Query("SELECT * FROM playlist_groups WHERE playlistId = :playlistId ORDER BY rowid")
    suspend fun getGroupsForPlaylistOnce(playlistId: Long): List<PlaylistGroupEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGroups(groups: List<PlaylistGroupEntity>)

    @Query("DELETE FROM playlist_groups WHERE playlistId = :playlistId")
    suspend fun deleteGroupsByPlaylistId(playlistId: Long)
}
