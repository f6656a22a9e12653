package com.example.flexiptv.ui.livetv

import android.view.KeyEvent.ACTION_DOWN
import android.view.KeyEvent.ACTION_UP
import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import android.view.KeyEvent.KEYCODE_PROG_BLUE
import android.view.KeyEvent.KEYCODE_PROG_GREEN
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import com.example.flexiptv.HiltViewModels
import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.domain.model.PlaylistGroup
import com.example.flexiptv.ui.channels.ChannelsViewModel
import com.example.flexiptv.ui.epg.EPGViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Live TV remote-key table, on the handler's own states. */
@RunWith(RobolectricTestRunner::class)
class LiveTVKeyHandlerTest {
    private val models = HiltViewModels()
    private val channels = (1L..3L).map { Channel(id = it, playlistId = 1, name = "C$it", url = "u$it", group = "News") }
    private val searchFocused = mutableStateOf(false)
    private val panel = mutableStateOf(0)
    private val group = mutableStateOf(0)
    private val channelIndex = mutableStateOf(7)
    private val selected = mutableStateOf<Channel?>(null)
    private val overlay = mutableStateOf(false)
    private val epg = mutableStateOf(false)
    private val calls = mutableListOf<String>()
    private val handler = LiveTVKeyHandler(
        FocusRequester(), FocusRequester(), { calls += "back" }, channels,
        List(4) { PlaylistGroup("G$it", 0, false) }, { calls += "settings" },
        searchFocused, panel, mutableStateOf(false), selected, { calls += "open $it" },
        group, channelIndex, overlay, models.get(ChannelsViewModel::class), epg, models.get(EPGViewModel::class)
    )

    private fun press(code: Int, action: Int = ACTION_DOWN) =
        handler.handleKey(KeyEvent(android.view.KeyEvent(action, code)))

    @Test
    fun dpadMovesThroughPanelsWithClampedIndicesAndOkOpens() {
        repeat(5) { press(KEYCODE_DPAD_DOWN) }
        assertEquals(3, group.value)
        press(KEYCODE_DPAD_UP)
        assertEquals(2, group.value)
        press(KEYCODE_DPAD_RIGHT)
        assertEquals(1, panel.value)
        assertEquals(2, channelIndex.value)
        press(KEYCODE_DPAD_DOWN)
        assertEquals(2, channelIndex.value)
        press(KEYCODE_DPAD_UP)
        assertEquals(channels[1], selected.value)
        press(KEYCODE_DPAD_CENTER)
        press(KEYCODE_DPAD_RIGHT)
        assertEquals(2, panel.value)
        press(KEYCODE_DPAD_CENTER)
        press(KEYCODE_DPAD_LEFT)
        assertEquals(1, panel.value)
        press(KEYCODE_DPAD_RIGHT)
        press(KEYCODE_DPAD_RIGHT)
        assertEquals(0, panel.value)
        assertEquals(listOf("open 2", "open 2"), calls)
    }

    @Test
    fun colourKeysAndBack() {
        press(KEYCODE_PROG_GREEN)
        assertTrue(epg.value)
        press(KEYCODE_PROG_BLUE)
        overlay.value = true
        press(KEYCODE_BACK)
        assertFalse(overlay.value)
        press(KEYCODE_BACK)
        assertEquals(listOf("settings", "back"), calls)
    }

    @Test
    fun keyUpAndKeysWhileSearchingPassOn() {
        assertFalse(press(KEYCODE_DPAD_DOWN, ACTION_UP))
        searchFocused.value = true
        assertFalse(press(KEYCODE_DPAD_DOWN))
        assertEquals(0, group.value)
    }
}
