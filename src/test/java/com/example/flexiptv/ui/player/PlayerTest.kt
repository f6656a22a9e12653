package com.example.flexiptv.ui.player

import android.view.KeyEvent
import androidx.lifecycle.ViewModelProvider
import com.example.flexiptv.AppDriver
import com.example.flexiptv.TV_SCREEN
import com.example.flexiptv.di.DatabaseModule
import com.example.flexiptv.domain.model.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J34–J39: the full-screen player, opened on its route behind the trial check. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV_SCREEN)
class PlayerTest {
    @get:Rule
    val app = AppDriver().registerDevice()

    private fun <T> db(read: suspend com.example.flexiptv.data.local.room.AppDatabase.() -> T): T {
        val db = DatabaseModule.provideAppDatabase(app.activity.applicationContext)
        try { return runBlocking { db.read() } } finally { db.close() }
    }

    private fun channel(name: String): Channel = db {
        playlistDao().getAllPlaylists().first().flatMap { channelDao().getChannelsForPlaylist(it.id).first() }.first { it.name == name }
    }

    /** Opens the player on [id] and gives its view model. */
    private fun play(id: Any): PlayerViewModel {
        app.open("fullscreen_player/$id")
        return ViewModelProvider(app.nav.currentBackStackEntry!!)[PlayerViewModel::class.java]
    }

    private fun PlayerViewModel.uri() = player.currentMediaItem?.localConfiguration?.uri.toString()

    @Test
    fun aChannelPlaysFullScreenAndIsRecorded() {
        app.launch()
        app.storePlaylist()
        val missing = play(999999)
        assertNull(missing.currentChannel.value)
        val news = channel("Metro News")
        val vm = play(news.id)
        assertEquals("Metro News", vm.currentChannel.value?.name)
        assertTrue(vm.uri(), vm.uri().endsWith("/1001.m3u8"))
        assertTrue(channel("Metro News").lastWatched > 0)
        println(app.screenText())
    }
}
