package com.example.flexiptv.ui.onboarding

import StandInServer
import android.net.Uri
import android.view.KeyEvent
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.flexiptv.AppDriver
import com.example.flexiptv.HiltViewModels
import com.example.flexiptv.TV_SCREEN
import com.example.flexiptv.awaitValue
import com.example.flexiptv.data.network.MacAddressService
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.nio.file.Files

/** J3–J9: the onboarding screen as the app starts without a playlist. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV_SCREEN)
class OnboardingTest {
    @get:Rule
    val app = AppDriver().registerDevice()

    private fun playlists() = app.db { awaitValue("playlists", { playlistDao().getAllPlaylists().first() }) { it.isNotEmpty() }.map { it.name } }

    /** Starts the app and closes the update offer the way a user does. */
    private fun start() {
        app.launch()
        assertTrue(app.waitFor("Update Available"))
        app.compose.onNodeWithText("Later").performClick()
        app.settle(500)
        assertFalse(app.screenText().contains("Update Available"))
    }

    @Test
    fun aForcedUpdateCannotBeClosedAndKeepsTheUserOnOnboarding() {
        val data = Files.createTempDirectory("data").toFile()
        File("stubs/data").copyRecursively(data)
        File(data, "update/version.properties").appendText("minimumVersion=9.0\nlatestVersion=9.0\n")
        System.setProperty("stubs.data", data.path)
        val updates = try { StandInServer.start(0) } finally { System.clearProperty("stubs.data") }
        System.setProperty("flexiptv.updates", updates.baseUrl())
        try {
            app.launch()
            assertTrue(app.waitFor("Required Update"))
            app.settle(1000)
            app.press(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_BACK)
            assertTrue(app.screenText().toString(), app.screenText().containsAll(listOf("Required Update", "Update Now", "v9.0")))
            assertFalse(app.screenText().contains("Later"))
            app.compose.onNodeWithText("Try View Channels").performClick()
            app.settle(5000)
            assertTrue(app.screenText().contains("Required Update"))
            assertFalse(app.screenText().contains("Trial Expired"))
            app.compose.onNodeWithText("Update Now").performClick() // the stand-in's package is refused
            assertTrue((1..40).any { app.settle(300); ShadowLog.getLogsForTag("AppUpdateService").any { it.msg.contains("does not match") } })
            app.settle(1000)
            assertTrue(app.screenText().toString(), app.screenText().containsAll(listOf("Required Update", "Update Now")))
        } finally {
            updates.stop()
        }
    }

    @Test
    fun downloadNowFetchesTheUpdateAndRefusesAForeignPackage() {
        app.launch()
        assertTrue(app.waitFor("Update Available"))
        app.settle(1000)
        assertTrue(app.screenText().containsAll(listOf("v1.2.0", "Later", "Download Now")))
        app.compose.onNodeWithText("Download Now").performClick()
        assertTrue((1..40).any { app.settle(300); ShadowLog.getLogsForTag("AppUpdateService").any { it.msg.contains("does not match") } })
        assertTrue(ShadowLog.getLogsForTag("AppUpdateService").any { it.msg.contains("does not match") })
        assertNull(shadowOf(app.activity.application).nextStartedActivity)
    }

    @Test
    fun theDeviceMacIsShown() {
        start()
        val mac = MacAddressService(app.activity).getMacAddress()
        assertTrue(app.screenText().toString(), app.waitFor(mac))
    }

    @Test
    fun tryViewChannelsAddsTheServerPlaylistAndMovesOn() {
        start()
        app.compose.onNodeWithText("Try View Channels").performClick()
        assertEquals(listOf("Server Playlist"), playlists())
        assertTrue(app.screenText().toString(), app.waitFor("Trial Expired"))
    }

    @Test
    fun startDemoAddsTheDemoPlaylistAndMovesOn() {
        start()
        app.compose.onNodeWithText("Start Demo").performClick()
        assertEquals(listOf("Demo Channels"), playlists())
        assertTrue(app.screenText().toString(), app.waitFor("Trial Expired"))
    }

    @Test
    fun theSettingsIconOpensSettings() {
        start()
        app.compose.onNodeWithContentDescription("Settings").performClick()
        assertTrue(app.screenText().toString(), app.waitFor("Refresh License"))
    }

    @Test
    fun aLocalM3uFileBecomesAFilePlaylist() {
        start()
        val model = HiltViewModels().get(OnboardingViewModel::class)
        val file = File(app.activity.cacheDir, "mine.m3u").apply {
            writeText("#EXTM3U\n#EXTINF:-1 group-title=\"News\",One\n${app.base}/media/stream.ts\n")
        }
        model.addPlaylistFromFile(Uri.fromFile(file))
        awaitValue("moved on", { model.uiState.value }) { it.navigationRequested }
        assertEquals(listOf("mine.m3u"), playlists())
    }
}
