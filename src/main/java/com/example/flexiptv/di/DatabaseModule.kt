package com.example.flexiptv.di

import android.content.Context
import androidx.room.Room
import com.example.flexiptv.data.local.room.AppDatabase
import com.example.flexiptv.data.local.room.ChannelDao
import com.example.flexiptv.data.local.room.HistoryDao
import com.example.flexiptv.data.local.room.PlaylistDao
import com.example.flexiptv.data.local.room.PlaylistGroupDao
import dagger.hilt.android.qualifiers.ApplicationContext

object DatabaseModule {
    fun provideAppDatabase(@ApplicationContext context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, "flexiptv.db").build()

    fun provideChannelDao(appDatabase: AppDatabase): ChannelDao = appDatabase.channelDao()

    fun provideHistoryDao(appDatabase: AppDatabase): HistoryDao = appDatabase.historyDao()

    fun providePlaylistDao(appDatabase: AppDatabase): PlaylistDao = appDatabase.playlistDao()

    fun providePlaylistGroupDao(appDatabase: AppDatabase): PlaylistGroupDao = appDatabase.playlistGroupDao()
}
