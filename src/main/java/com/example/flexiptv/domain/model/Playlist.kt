package com.example.flexiptv.domain.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * sourceValue is the URL of a URL playlist, or the content URI of a FILE playlist.
 */
@Entity(tableName = "playlists")
data class Playlist(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val type: PlaylistSourceType,
    val sourceValue: String
)
