package com.example.flexiptv.ui.home

import com.example.flexiptv.AppDriver
import com.example.flexiptv.HiltViewModels
import com.example.flexiptv.TV_SCREEN
import com.example.flexiptv.awaitValue
import com.example.flexiptv.domain.model.Playlist
import com.example.flexiptv.domain.model.PlaylistSourceType
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J10 and J12: the home screen's entry sync and its licence header. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV_SCREEN)
class HomeTest {
    @get:Rule
    val app = AppDriver().registerDevice()

    @Test
    fun withTheBackEndUnreachableTheLocalTrialAppliesAndThePlaylistsStay() {
        app.db { playlistDao().insertPlaylist(Playlist(name = "Mine", type = PlaylistSourceType.URL, sourceValue = "${app.base}/playlists/basic.m3u")) }
        app.server.stop()
        app.launch()
        assertTrue(app.screenText().toString(), app.waitFor("Live TV"))
        assertEquals(listOf("Mine"), app.db { playlistDao().getAllPlaylists().first().map { it.name } })
    }

    @Test
    fun theLicenceHeaderComesFromTheXtreamAccount() {
        app.launch()
        app.storePlaylist()
        val home = HiltViewModels().get(HomeViewModel::class)
        val info = awaitValue("licence", { home.licenseInfo.value }) { it.username == "test" }
        assertEquals("Active", info.status)
        assertTrue(info.remainingDays > 0)
    }
}
