package com.example.flexiptv.ui.home

import android.view.KeyEvent.*
import androidx.activity.compose.setContent
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.flexiptv.AppDriver
import com.example.flexiptv.TV_SCREEN
import com.example.flexiptv.ui.theme.FlexIPTVTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J11: the main menu in the started app, shown directly (it sits behind the trial check). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV_SCREEN)
class MainMenuTest {
    @get:Rule
    val app = AppDriver().registerDevice()

    @Test
    fun remoteKeysAndClicksOpenEachEntry() {
        app.launch()
        val routes = mutableListOf<String>()
        app.activity.setContent { FlexIPTVTheme { MainMenuScreen(onNavigate = { routes += it }) } }
        app.settle(1000)
        app.press(KEYCODE_DPAD_CENTER)
        app.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
        app.press(KEYCODE_CHANNEL_DOWN, KEYCODE_DPAD_CENTER)
        app.press(KEYCODE_PAGE_UP, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER)
        app.press(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_UP, KEYCODE_DPAD_CENTER)
        app.compose.onNodeWithText("Series").performClick()
        app.settle(500)
        assertEquals(listOf("live_tv", "vod", "series", "settings", "live_tv", "series"), routes)
    }
}
