package com.example.flexiptv.ui.vod

import android.graphics.BitmapFactory
import android.util.Base64
import android.view.KeyEvent.*
import androidx.compose.ui.test.onNodeWithText
import com.example.flexiptv.AppDriver
import com.example.flexiptv.TV_SCREEN
import com.example.flexiptv.awaitValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** J30 the VOD screen and J31 movie detail, opened directly behind the trial check with the stand-in's playlist stored. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV_SCREEN)
class VodJobsTest {
    @get:Rule val app = AppDriver().registerDevice()

    @Test
    // The focus colour is read off a screenshot, on a screen tall enough to show the buttons.
    @GraphicsMode(GraphicsMode.Mode.NATIVE) @Config(qualifiers = "w960dp-h1000dp-port-xhdpi")
    fun j31MovieDetail() {
        app.launch(); app.storePlaylist(); app.open("movie_detail/999999")
        assertFalse(app.waitFor("PLAY"))
        val id = app.channel("Sintel (2010)").id.toString()
        app.nav.navigate("movie_detail/$id")
        assertTrue(app.waitFor("Titre : Sintel (2010)"))
        val unfocused = trailerColour()
        app.press(KEYCODE_DPAD_DOWN) // one step: the trailer button takes the focus and its colour
        assertNotEquals(unfocused, trailerColour())
        app.press(KEYCODE_DPAD_UP, KEYCODE_DPAD_CENTER)
        assertEquals("fullscreen_player/{channelId}", app.route)
        assertEquals(id, app.argument("channelId"))
    }

    /** The colour on screen just inside the left edge of the "Watch trailer" button. */
    private fun trailerColour(): Int {
        val bounds = app.compose.onNodeWithText("Watch trailer").fetchSemanticsNode().boundsInWindow
        return app.screenshot("detail.png").readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }.getPixel(bounds.left.toInt() + 12, bounds.center.y.toInt())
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

    @Test
    fun j30AFavouriteKeepsTheRowAndTheGroup() {
        app.launch(); app.storePlaylist(); app.open("vod")
        assertTrue(app.waitFor("Movies Fantasy"))
        app.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_F1) // All Movies, Sintel
        assertTrue(app.waitFor("Unfavorite"))
        app.press(KEYCODE_DPAD_DOWN) // the row after Sintel
        assertEquals("Tears of Steel (2012)", preview().first())
        app.click("Tears of Steel (2012)") // saves All Movies and this row
        app.press(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_F1) // Movies Animation, its first movie
        awaitValue("favourite", { app.channel("Big Buck Bunny (2008)") }) { it.isFavorite }
        app.settle()
        assertTrue(app.screenText().contains("Elephants Dream (2006)"))
        assertFalse(app.screenText().contains("Sintel (2010)")) // Movies Animation's list, not the saved group's
    }

    @Test
    fun j30ARestoredRowPastTheMoviesOfItsGroupIsClamped() {
        app.launch()
        val m3u = "#EXTM3U\n" + listOf("##### FANTASY #####" to "2000", "Sintel (2010)" to "2003", "Tears of Steel (2012)" to "2004")
            .joinToString("") { (name, id) -> "#EXTINF:-1 group-title=\"Movies Fantasy\",$name\n${app.base}/movie/test/test123/$id.mp4\n" }
        app.storePlaylist("data:audio/x-mpegurl;base64," + Base64.encodeToString(m3u.toByteArray(), Base64.NO_WRAP))
        app.open("vod")
        assertTrue(app.waitFor("Movies Fantasy"))
        app.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER) // Tears, full screen
        app.settle()
        app.press(KEYCODE_BACK) // the player saves Tears' row in its own list, the separator's included
        app.settle()
        app.press(KEYCODE_DPAD_RIGHT)
        assertEquals("Tears of Steel (2012)", preview().first())
    }
}
