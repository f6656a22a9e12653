package com.example.flexiptv.data.local.room

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.example.flexiptv.domain.model.PlaylistGroup

/**
 * A cached group of a playlist; the id is "<playlistId>_<name>".
 */
@Entity(tableName = "playlist_groups", indices = [Index("playlistId")])
data class PlaylistGroupEntity(
    @PrimaryKey val id: String,
    val playlistId: Long,
    val name: String,
    val channelCount: Int,
    val isVOD: Boolean
)

fun PlaylistGroupEntity.toDomain(): PlaylistGroup = PlaylistGroup(name, channelCount, isVOD)
