package com.example.flexiptv.player

import android.content.Intent
import com.example.flexiptv.AppDriver
import com.example.flexiptv.TV_SCREEN
import com.example.flexiptv.domain.model.ChannelType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J43 and J44: the playback service and the playlist loading, under the started app. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV_SCREEN)
class BackgroundTest {
    @get:Rule
    val app = AppDriver().registerDevice()

    @Test
    fun playbackServiceIsDeclaredAndServesAMediaSessionOverAPlayer() {
        app.launch()
        val intent = Intent("androidx.media3.session.MediaSessionService").setPackage(app.activity.packageName)
        assertNotNull(app.activity.packageManager.resolveService(intent, 0))
        val service = Robolectric.buildService(PlaybackService::class.java).create()
        assertNotNull(service.get().mediaSession.player)
        service.destroy()
    }

    @Test
    fun aStoredPlaylistIsLoadedIntoRoomByKind() {
        app.launch()
        app.storePlaylist()
        val channels = app.channels()
        assertEquals(mapOf(ChannelType.LIVE_TV to 7, ChannelType.VOD to 4, ChannelType.SERIES to 7), channels.groupingBy { it.type }.eachCount())
        assertEquals(setOf("News", "Sports", "Kids", "Music"), channels.filter { it.type == ChannelType.LIVE_TV }.map { it.group }.toSet())
    }
}
