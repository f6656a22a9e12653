package com.example.flexiptv.domain.model

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A playable entry of a playlist: a live channel, a movie or a series episode.
 */
@Entity(tableName = "channels", indices = [Index("playlistId"), Index("playlistId", "group")])
data class Channel(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val playlistId: Long,
    val name: String,
    val url: String,
    val group: String,
    val logoUrl: String? = null,
    val tvgId: String? = null,
    val tvgName: String? = null,
    val type: ChannelType = ChannelType.LIVE_TV,
    val isFavorite: Boolean = false,
    val lastWatched: Long = 0
)
