package com.example.flexiptv.ui.channels

import androidx.lifecycle.ViewModelProvider
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.example.flexiptv.AppDriver
import com.example.flexiptv.TV_SCREEN
import com.example.flexiptv.ui.player.PlayerViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J40–J42: the channels, main and player routes, opened behind the trial check. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV_SCREEN)
class ChannelRoutesTest {
    @get:Rule
    val app = AppDriver().registerDevice()

    private fun start(route: String) {
        app.launch()
        app.storePlaylist()
        app.open(route)
    }

    @Test
    fun channelsGridFiltersByGroupAndSearch() {
        start("channels")
        assertTrue(app.screenText().toString(), app.waitFor("No channels found")) // no favourites yet
        app.compose.onNodeWithText("Sports").performClick()
        assertTrue(app.screenText().toString(), app.waitFor("Sport Two"))
        assertFalse(app.screenText().contains("Metro News"))
        app.compose.onNode(hasSetTextAction()).performTextInput("zzz")
        assertTrue(app.screenText().toString(), app.waitFor("No channels found"))
    }

    @Test
    fun mainShowsTheGuideOrSubtitlesOfTheSelection() {
        start("main")
        assertTrue(app.screenText().toString(), app.waitFor("Select a channel"))
        app.click("News")
        app.click("Metro News")
        assertTrue(app.screenText().toString(), app.waitFor("Metro Morning")) // guide.tsv, by tvg-id
        app.click("Movies Animation")
        app.click("Big Buck Bunny (2008)")
        assertTrue(app.screenText().toString(), app.waitFor("Download")) // a subtitle row
        assertFalse(app.screenText().any { "Metro Morning" in it })
    }

    @Test
    fun watchFullscreenPlaysTheChannelOnThePlayerRoute() {
        start("player/999999") // no such channel: nothing plays
        fun player() = ViewModelProvider(app.nav.currentBackStackEntry!!)[PlayerViewModel::class.java]
        assertNull(player().currentChannel.value)
        assertNull(player().player.currentMediaItem)
        app.open("main")
        app.click("News")
        app.click("Metro News")
        app.click("Watch Fullscreen")
        app.settle()
        assertEquals("player/{channelId}", app.route)
        assertEquals("Metro News", player().currentChannel.value?.name)
        val uri = player().player.currentMediaItem?.localConfiguration?.uri.toString()
        assertTrue(uri, uri.endsWith("/1001.m3u8"))
    }
}
