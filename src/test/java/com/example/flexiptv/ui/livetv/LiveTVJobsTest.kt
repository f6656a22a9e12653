package com.example.flexiptv.ui.livetv

import android.view.KeyEvent.*
import com.example.flexiptv.AppDriver
import com.example.flexiptv.TV_SCREEN
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J28: Live TV remote keys, opened directly behind the trial check with the stand-in's playlist stored. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV_SCREEN)
class LiveTVJobsTest {
    @get:Rule val app = AppDriver().registerDevice()

    private fun start() {
        app.launch(); app.storePlaylist(); app.open("live_tv")
        assertTrue(app.waitFor("News"))
    }

    @Test
    fun j28RemoteKeys() {
        start()
        app.press(KEYCODE_9)
        app.press(KEYCODE_PROG_BLUE)
        assertEquals("settings", app.nav.currentDestination?.route)
        app.nav.popBackStack()
        app.settle()
        app.press(KEYCODE_BACK)
        assertEquals("home", app.nav.currentDestination?.route)
    }
}
