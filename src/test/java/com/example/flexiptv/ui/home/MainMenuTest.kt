package com.example.flexiptv.ui.home

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import com.example.flexiptv.ui.theme.FlexIPTVTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J11: the main menu, shown directly (it sits behind the trial check), by remote keys. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class MainMenuTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun remoteKeysOpenEachEntry() {
        val routes = mutableListOf<String>()
        rule.setContent { FlexIPTVTheme { MainMenuScreen(onNavigate = { routes += it }) } }
        rule.waitForIdle()
        fun press(keys: List<Key>) = rule.onRoot().performKeyInput { keys.forEach { pressKey(it) } }
        press(listOf(Key.DirectionCenter))
        press(listOf(Key.DirectionDown, Key.DirectionCenter))
        press(listOf(Key.DirectionDown, Key.DirectionCenter))
        press(listOf(Key.DirectionRight, Key.DirectionCenter))
        press(listOf(Key.DirectionLeft, Key.DirectionUp, Key.DirectionUp, Key.DirectionCenter))
        rule.waitForIdle()
        assertEquals(listOf("live_tv", "vod", "series", "settings", "live_tv"), routes)
    }
}
