package com.example.flexiptv

import android.view.KeyEvent
import com.example.flexiptv.domain.model.Playlist
import com.example.flexiptv.domain.model.PlaylistSourceType
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J1 and J2: the app as it starts, with the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV_SCREEN)
class ShellTest {
    @get:Rule
    val app = AppDriver().registerDevice()

    @Test
    fun withoutAPlaylistTheFirstScreenIsOnboarding() {
        app.launch()
        assertTrue(app.screenText().toString(), app.waitFor("Try View Channels"))
    }

    @Test
    fun withAStoredPlaylistTheFirstScreenIsHomeBehindTheTrialCheck() {
        app.db { playlistDao().insertPlaylist(Playlist(name = "Mine", type = PlaylistSourceType.URL, sourceValue = "${app.base}/playlists/basic.m3u")) }
        app.launch()
        assertTrue(app.screenText().toString(), app.waitFor("Trial Expired"))
    }

    @Test
    fun backTwiceWithinTwoSecondsCloses() {
        app.launch()
        app.waitFor("Try View Channels")
        // Back as the window hands it to the activity when no screen takes it (its key-up would go
        // on to the default back handling)
        fun back() = app.activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        back()
        Thread.sleep(2100) // the activity times the presses by the wall clock
        back()
        assertFalse(app.activity.isFinishing)
        back()
        assertTrue(app.activity.isFinishing)
    }
}
