package com.example.flexiptv.ui.livetv

import android.util.Base64
import android.view.KeyEvent.*
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import com.example.flexiptv.AppDriver
import com.example.flexiptv.HiltViewModels
import com.example.flexiptv.TV_SCREEN
import com.example.flexiptv.awaitValue
import com.example.flexiptv.data.network.MacAddressService
import com.example.flexiptv.ui.navigation.NavigationStateManagerViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J23–J29: Live TV, opened directly behind the trial check with a playlist stored. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV_SCREEN)
class LiveTVJobsTest {
    @get:Rule val app = AppDriver().registerDevice()

    private fun start(playlist: String? = null) {
        app.launch()
        if (playlist == null) app.storePlaylist()
        else app.storePlaylist("data:audio/x-mpegurl;base64," + Base64.encodeToString(playlist.toByteArray(), Base64.NO_WRAP))
        app.open("live_tv")
        assertTrue(app.waitFor("Kids"))
    }


    /** The preview's player, as its PlayerView holds it. */
    private fun preview(): Player? {
        fun find(view: View): PlayerView? = view as? PlayerView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        return find(app.activity.window.decorView)?.player
    }

    private fun Player.uri() = currentMediaItem?.localConfiguration?.uri.toString()

    @Test
    fun j23GroupsChannelsAndSearch() {
        start()
        val text = app.screenText()
        assertTrue(text.toString(), text.containsAll(listOf("⭐ Favorites", "📺 All Channels", "Kids", "Music", "News", "No channels found")))
        assertFalse(text.toString(), text.any { it.startsWith("Movies") || it.startsWith("Series") })
        app.press(KEYCODE_DPAD_DOWN) // All Channels: its first channel previews
        app.settle(5000) // past the end of the preview's stream
        app.press(KEYCODE_PROG_YELLOW, KEYCODE_Z, KEYCODE_Z)
        assertTrue(app.waitFor("No channels found"))
        app.press(KEYCODE_DEL, KEYCODE_DEL, KEYCODE_T, KEYCODE_O, KEYCODE_O)
        assertTrue(app.waitFor("Toon Time"))
        assertFalse(app.screenText().contains("Kids Fun"))
        app.press(KEYCODE_DEL, KEYCODE_DEL, KEYCODE_DEL)
        app.click("Kids") // no arrow key leads out of the search field
        assertTrue(app.waitFor("Toon Time"))
        assertFalse(app.screenText().contains("Metro News"))
    }

    @Test
    fun j24PreviewMutedWithTheGuideOrMockProgrammes() {
        start()
        app.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN)
        assertTrue(app.screenText().toString(), app.waitFor("Now: ") && app.screenText().any { it == "Now: Puzzle Pals" || it == "Now: Draw With Me" })
        val player = preview()!!
        assertEquals(0f, player.volume)
        assertTrue(player.uri(), player.uri().endsWith("/1005.ts"))
        // A device with no guide at the back end gets mock programmes.
        app.server.registerDevice(MacAddressService(app.activity).getMacAddress(), "{base}/get.php?username=test&password=test123&type=m3u_plus", "", "")
        app.settle(1000)
        app.press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN)
        assertTrue(preview()!!.uri().endsWith("/1006.ts"))
        assertTrue(app.screenText().toString(), app.waitFor("Now: ") && app.screenText().none { it == "Now: Rocket Cat" || it == "Now: The Paper Boats" })
    }

    @Test
    fun j25OkOpensALiveChannelFullScreenAndAMovieItsDetail() {
        start("#EXTM3U\n#EXTINF:-1 group-title=\"Kids\",Kids Fun\n${app.base}/media/stream.ts\n" +
            "#EXTINF:-1 group-title=\"Kids\",Big Buck Bunny\n${app.base}/media/stream.mp4\n")
        app.press(KEYCODE_DPAD_DOWN) // All Channels: its first channel previews
        app.settle(5000) // past the end of the preview's stream
        app.press(KEYCODE_DPAD_CENTER)
        assertEquals("live_tv", app.route) // OK on the groups panel opens nothing
        app.press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER)
        assertEquals("fullscreen_player/{channelId}", app.route)
        assertEquals(app.channel("Kids Fun").id.toString(), app.argument("channelId"))
        app.nav.popBackStack()
        app.settle()
        app.press(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
        assertEquals("movie_detail/{movieId}", app.route)
        assertEquals(app.channel("Big Buck Bunny").id.toString(), app.argument("movieId"))
    }

    @Test
    fun j26FavouritesByRedAndF1() {
        start()
        app.press(KEYCODE_PROG_RED) // nothing selected in the empty Favourites group
        assertTrue(app.channels().none { it.isFavorite })
        app.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_PROG_RED, KEYCODE_DPAD_DOWN, KEYCODE_F1)
        awaitValue("favourites", { app.channels().filter { it.isFavorite }.map { it.name }.sorted() }) { it == listOf("Kids Fun", "Toon Time") }
        app.press(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP)
        assertTrue(app.waitFor("2 channels"))
        app.press(KEYCODE_DPAD_RIGHT, KEYCODE_PROG_RED)
        awaitValue("favourites", { app.channels().filter { it.isFavorite }.map { it.name } }) { it == listOf("Toon Time") }
    }

    @Test
    fun j27RefreshGroupDownloadsItAgain() {
        start()
        app.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN)
        val old = app.channels().filter { it.group == "Kids" }.map { it.id }
        app.click { SemanticsProperties.Text !in it } // the refresh icon: the one control with no text
        awaitValue("Kids again", { app.channels().filter { it.group == "Kids" } }) { kids -> kids.size == 2 && kids.none { it.id in old } }
    }

    @Test
    fun j28RemoteKeys() {
        start()
        app.press(KEYCODE_9)
        app.press(KEYCODE_PROG_BLUE)
        assertEquals("settings", app.route)
        app.nav.popBackStack()
        app.settle()
        app.press(KEYCODE_BACK)
        assertEquals("home", app.route)
    }

    @Test
    fun j29ComingBackRestoresTheGroupAndChannel() {
        start()
        app.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
        assertEquals(app.channel("Toon Time").id.toString(), app.argument("channelId"))
        app.settle() // watching
        app.press(KEYCODE_BACK)
        assertEquals("live_tv", app.route)
        app.settle()
        assertTrue(app.screenText().toString(), app.screenText().containsAll(listOf("Kids Fun", "Toon Time")))
        assertTrue(preview()!!.uri(), preview()!!.uri().endsWith("/1006.ts"))
    }

    @Test
    fun j29ARestoredChannelOfAnotherGroupIsFoundInThatGroup() {
        start()
        app.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER) // Kids Fun, full screen
        app.settle() // watching
        // The selection saved last is the second channel of News.
        HiltViewModels().get(NavigationStateManagerViewModel::class).navigationStateManager
            .setLiveTVSelection(1, "News", app.channel("World News 24"))
        app.nav.popBackStack()
        app.settle()
        assertTrue(app.screenText().toString(), app.screenText().containsAll(listOf("Metro News", "World News 24")))
        assertTrue(preview()!!.uri(), preview()!!.uri().endsWith("/1002.ts"))
    }
}
