package com.example.flexiptv.ui.onboarding

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import com.example.flexiptv.AppDriver
import com.example.flexiptv.TV_SCREEN
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import com.example.flexiptv.awaitValue
import com.example.flexiptv.data.network.MacAddressService

/** J13–J22: the settings screen, opened from onboarding in the started app. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV_SCREEN)
class SettingsScreenTest {
    @get:Rule
    val app = AppDriver().registerDevice()

    private fun open() {
        app.launch()
        assertTrue(app.waitFor("Update Available"))
        app.compose.onNodeWithText("Later").performClick()
        app.compose.onNodeWithContentDescription("Settings").performClick()
        assertTrue(app.waitFor("Refresh License"))
    }

    private fun click(text: String) {
        app.compose.onNode(hasScrollAction()).performScrollToNode(hasText(text))
        app.compose.onNodeWithText(text).performClick()
        app.settle(1000)
    }

    @Test
    fun applyCustomUrlAfterAnEmptyOne() {
        open()
        click("Apply URL")
        assertTrue(app.waitFor("Enter M3U URL"))
        app.compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("${app.base}/playlists/basic.m3u")
        click("Apply URL")
        assertTrue(app.screenText().toString(), app.waitFor("Custom playlist loaded"))
    }

    @Test
    fun preferencesCycle() {
        open()
        click("Buffer: MEDIUM")
        click("Sort: NAME")
        click("Theme: DARK")
        assertTrue(app.screenText().toString(), app.screenText().containsAll(listOf("Buffer: LARGE", "Sort: GROUP", "Theme: LIGHT")))
    }

    @Test
    fun checkForUpdate() {
        open()
        click("Check for Update")
        assertTrue(app.screenText().toString(), app.waitFor("Update available: v1.2.0"))
    }

    @Test
    fun debugDatabaseLogsTheContent() {
        open()
        click("Debug Database")
        assertTrue((1..20).any { app.settle(300); ShadowLog.getLogsForTag("DebugDB").any { it.msg == "Total playlists: 0" } })
    }

    @Test
    fun applyPortalAfterAnIncompleteOne() {
        open()
        click("Xtream Portal")
        click("Apply Portal")
        assertTrue(app.waitFor("Enter host, username and password"))
        val fields = app.compose.onAllNodes(hasSetTextAction())
        listOf(app.base.removePrefix("http://"), "test", "test123").forEachIndexed { i, text -> fields[i].performTextReplacement(text) }
        click("Apply Portal")
        assertTrue(app.screenText().toString(), app.waitFor("Portal playlist loaded"))
    }

    @Test
    fun loadDemo() {
        open()
        click("Load Demo")
        assertTrue(app.screenText().toString(), app.waitFor("Demo channels loaded"))
    }

    @Test
    fun refreshFromServerThenWithTheServerDown() {
        open()
        click("Refresh from Server")
        assertTrue(app.screenText().toString(), app.waitFor("Channel list updated from backend server"))
        app.compose.onNode(hasScrollAction()).performScrollToNode(hasText("URL: ", substring = true))
        assertTrue(app.screenText().toString(), app.waitFor("URL: $serverPlaylist")) // the current playlist, which reset re-adds
        app.server.stop()
        click("Refresh from Server")
        assertTrue(app.screenText().toString(), app.waitFor("Could not connect to backend server"))
    }

    private val serverPlaylist get() = "${app.base}/get.php?username=test&password=test123&type=m3u_plus"

    private fun applyServerPlaylist() {
        app.compose.onNode(hasScrollAction()).performScrollToNode(hasText("Apply URL"))
        app.compose.onAllNodes(hasSetTextAction())[0].performTextReplacement(serverPlaylist)
        click("Apply URL")
        assertTrue(app.screenText().toString(), app.waitFor("Custom playlist loaded"))
        awaitValue("channels", { app.channels() }) { it.isNotEmpty() }
    }

    @Test
    fun infoCardsShowThePlaylistAndItsAccount() {
        open()
        applyServerPlaylist()
        click("Refresh License")
        val mac = MacAddressService(app.activity).getMacAddress()
        for (text in listOf("URL: $serverPlaylist", "MAC: $mac", "Active", "Connections: ", "FlexIPTV: ", "v1.0")) {
            app.compose.onNode(hasScrollAction()).performScrollToNode(hasText(text, substring = true))
            assertTrue(text, app.waitFor(text))
        }
        click("Load Demo") // the demo has no account: the card shows none, not the one before
        assertTrue(app.waitFor("Demo channels loaded"))
        app.compose.onNode(hasScrollAction()).performScrollToNode(hasText("Status: ", substring = true))
        app.settle()
        assertFalse(app.screenText().toString(), app.screenText().contains("Active"))
    }

    @Test
    fun resetReparsesTheSamePlaylist() {
        open()
        applyServerPlaylist()
        val before = app.channels().map { it.name }.sorted()
        click("Reset & Re-parse")
        assertTrue(app.screenText().toString(), app.waitFor("Channel list reset and re-parsed"))
        assertEquals(before, app.channels().map { it.name }.sorted())
    }

    @Test
    fun clearFavoritesUnmarksEveryChannel() {
        open()
        applyServerPlaylist()
        app.channels().take(2).forEach { app.db { channelDao().updateChannel(it.copy(isFavorite = true)) } }
        click("Clear Favorites")
        awaitValue("favourites", { app.channels().count { it.isFavorite } }) { it == 0 }
    }
}
