package com.example.flexiptv.ui.vod

import android.view.KeyEvent.*
import com.example.flexiptv.AppDriver
import com.example.flexiptv.TV_SCREEN
import com.example.flexiptv.ui.livetv.channel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J31: movie detail, opened directly behind the trial check with the stand-in's playlist stored. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV_SCREEN)
class VodJobsTest {
    @get:Rule val app = AppDriver().registerDevice()

    @Test
    fun j31MovieDetail() {
        app.launch(); app.storePlaylist(); app.open("movie_detail/999999")
        assertFalse(app.waitFor("PLAY"))
        val id = app.channel("Sintel (2010)").id.toString()
        app.nav.navigate("movie_detail/$id")
        assertTrue(app.waitFor("Titre : Sintel (2010)"))
        app.press(KEYCODE_DPAD_CENTER)
        assertEquals("fullscreen_player/{channelId}", app.nav.currentDestination?.route)
        assertEquals(id, app.nav.currentBackStackEntry?.arguments?.getString("channelId"))
    }
}
