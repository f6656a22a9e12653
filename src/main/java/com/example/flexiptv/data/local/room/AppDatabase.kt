package com.example.flexiptv.data.local.room

import androidx.room.Database
import androidx.room.RoomDatabase
import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.domain.model.HistoryItem
import com.example.flexiptv.domain.model.Playlist

@Database(
    entities = [Channel::class, Playlist::class, PlaylistGroupEntity::class, HistoryItem::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun channelDao(): ChannelDao
    abstract fun playlistDao(): PlaylistDao
    abstract fun playlistGroupDao(): PlaylistGroupDao
    abstract fun historyDao(): HistoryDao
}
