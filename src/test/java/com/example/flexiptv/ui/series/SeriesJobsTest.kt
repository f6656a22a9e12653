package com.example.flexiptv.ui.series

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

/** J32–J33: series and series detail, opened directly behind the trial check with the stand-in's playlist stored. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV_SCREEN)
class SeriesJobsTest {
    @get:Rule val app = AppDriver().registerDevice()

    @Test
    fun j32SeriesSeasonsEpisodesPlay() {
        app.launch(); app.storePlaylist(); app.open("series")
        assertTrue(app.waitFor("Series Drama"))
        app.press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER)
        assertEquals("series", app.route)
        app.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT)
        assertTrue(app.waitFor("Harbor Lights"))
        app.press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
        assertEquals("fullscreen_player/{channelId}", app.route)
        assertEquals(app.channel("Harbor Lights S02 E02").id.toString(), app.argument("channelId"))
    }

    @Test
    fun j33SeriesDetail() {
        app.launch(); app.storePlaylist(); app.open("series")
        assertTrue(app.waitFor("Series Drama"))
        app.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER) // OK on a series opens its details
        assertEquals("Harbor Lights", app.argument("seriesTitle"))
        app.open("series_detail/999999/Nothing")
        assertTrue(app.waitFor("No episodes found"))
        val first = app.channel("Harbor Lights S01 E01").id
        app.nav.navigate("series_detail/$first/Harbor Lights")
        assertTrue(app.waitFor("Harbor Lights S01 E02"))
        app.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
        assertEquals("movie_detail/{movieId}", app.route)
        assertEquals(app.channel("Harbor Lights S01 E02").id.toString(), app.argument("movieId"))
    }
}
