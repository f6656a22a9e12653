package com.example.flexiptv.ui.vod

import android.view.KeyEvent.*
import com.example.flexiptv.AppDriver
import com.example.flexiptv.TV_SCREEN
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J30 the VOD screen and J31 movie detail, opened directly behind the trial check with the stand-in's playlist stored. */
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
        assertEquals("fullscreen_player/{channelId}", app.route)
        assertEquals(id, app.argument("channelId"))
    }

    /** The preview panel's lines: the selected movie's name, its group, then its buttons. */
    private fun preview() = app.screenText().let { it.drop(it.indexOf("MOVIE PREVIEW") + 1) }

    @Test
    fun j30GroupsSearchFavouriteRefreshRestore() {
        app.launch(); app.storePlaylist(); app.open("vod")
        assertTrue(app.waitFor("Movies Fantasy"))
        app.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN) // Movies Animation
        assertFalse("Sintel (2010)" in app.screenText())
        val bunny = app.channel("Big Buck Bunny (2008)").id
        // The refresh icon takes OK or a click only: the screen keeps the arrow keys to itself.
        app.click("Refresh Group")
        app.settle()
        assertNotEquals(bunny, app.channel("Big Buck Bunny (2008)").id) // downloaded and stored again
        assertTrue(app.waitFor("Elephants Dream (2006)"))
        app.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT) // Fantasy, Tears, preview
        assertEquals(listOf("Tears of Steel (2012)", "Movies Fantasy", "Play", "Favorite"), preview().take(4))
        app.press(KEYCODE_DPAD_LEFT, KEYCODE_F1)
        assertTrue(app.channel("Tears of Steel (2012)").isFavorite)
        assertTrue(app.waitFor("Unfavorite"))
        app.press(KEYCODE_DPAD_CENTER); app.settle()
        assertEquals(app.channel("Tears of Steel (2012)").id.toString(), app.argument("channelId"))
        app.press(KEYCODE_BACK); app.settle()
        app.press(KEYCODE_DPAD_RIGHT) // the movies column takes the restored group and row
        assertTrue("Sintel (2010)" in app.screenText())
        assertEquals("Tears of Steel (2012)", preview().first())
        app.press(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT) // Favourites, search
        app.press(KEYCODE_Z, KEYCODE_Z) // a search that matches nothing
        assertTrue(app.waitFor("No movies found"))
        app.press(KEYCODE_DEL, KEYCODE_DEL, KEYCODE_S, KEYCODE_T, KEYCODE_E, KEYCODE_E, KEYCODE_L, KEYCODE_BACK)
        app.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT) // Movies Fantasy, its one match
        assertFalse("Sintel (2010)" in app.screenText())
        assertEquals("Tears of Steel (2012)", preview().first())
    }
}
