package com.example.flexiptv.ui.livetv

import com.example.flexiptv.AppDriver
import com.example.flexiptv.di.DatabaseModule
import com.example.flexiptv.domain.model.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** The app's channels in Room, as the screens store them. */
fun AppDriver.channels(): List<Channel> = runBlocking {
    val db = DatabaseModule.provideAppDatabase(activity.applicationContext)
    try { db.playlistDao().getAllPlaylists().first().flatMap { db.channelDao().getChannelsForPlaylist(it.id).first() } }
    finally { db.close() }
}

fun AppDriver.channel(name: String) = channels().single { it.name == name }


