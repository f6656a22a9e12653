package com.example.flexiptv.ui.settings

import android.net.Uri
import com.example.flexiptv.HiltViewModels
import com.example.flexiptv.awaitValue
import com.example.flexiptv.domain.model.PlaylistSourceType
import com.example.flexiptv.ui.channels.ChannelsViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The settings actions on the stored playlists, with the app's graph. Playlist URLs point at a
 * closed local port: their downloads fail, which is only logged.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsViewModelTest {
    private val models = HiltViewModels()
    private val channelsModel = models.get(ChannelsViewModel::class)
    private val playlists = channelsModel.playlistRepository
    private val channels = channelsModel.channelRepository
    private val settings by lazy { models.get(SettingsViewModel::class) }
    private val oldUrl = "http://127.0.0.1:9/old.m3u"

    private fun addOld() = runBlocking { playlists.addPlaylist("Old", PlaylistSourceType.URL, oldUrl) }

    private fun awaitPlaylists(expected: List<Pair<String, String>>) =
        awaitValue("playlists $expected", { playlists.getPlaylists().first().map { it.name to it.sourceValue } }) { it == expected }

    @Test
    fun customUrlReplacesThePlaylists() {
        addOld()
        settings.updateCustomUrl(" http://127.0.0.1:9/new.m3u ")
        settings.applyCustomUrl()
        awaitPlaylists(listOf("Custom Playlist" to "http://127.0.0.1:9/new.m3u"))
        awaitValue("status", { settings.uiState.value }) { !it.isLoading && it.statusMessage == "Custom playlist loaded" }
    }

    @Test
    fun emptyCustomUrlIsAnErrorAndChangesNothing() {
        addOld()
        settings.updateCustomUrl("  ")
        settings.applyCustomUrl()
        assertEquals("Enter M3U URL", settings.uiState.value.errorMessage)
        awaitPlaylists(listOf("Old" to oldUrl))
    }

    @Test
    fun portalBecomesAnXtreamGetPhpPlaylist() {
        addOld()
        settings.updatePortalHost("127.0.0.1:9/")
        settings.updatePortalUsername("tv user")
        settings.updatePortalPassword("p&ss")
        settings.applyPortal()
        awaitPlaylists(listOf("127.0.0.1:9" to "http://127.0.0.1:9/get.php?username=tv+user&password=p%26ss&type=m3u_plus&output=ts"))
    }

    @Test
    fun portalPlaylistPieceReplacesThePlaylistsUnderThePortalTitle() {
        addOld()
        runBlocking { settings.applyPortalPlaylist("127.0.0.1:9", "http://127.0.0.1:9/get.php?username=u&password=p") }
        awaitPlaylists(listOf("Portal (127.0.0.1:9)" to "http://127.0.0.1:9/get.php?username=u&password=p"))
        assertEquals("Portal playlist loaded", settings.uiState.value.statusMessage)
    }

    @Test
    fun builtInDemoReplacesThePlaylistsAndLoadsItsChannels() {
        addOld()
        awaitValue("current URL", { settings.m3uUrl.value }) { it == oldUrl }
        settings.applyDemo()
        val demo = awaitValue("demo", { playlists.getPlaylists().first() }) { it.map { p -> p.name } == listOf("Working Demo Channels") }
        awaitValue("demo channels", { channels.getChannels(demo.single().id).first() }) { it.size == 5 }
        settings.resetPlaylists() // re-parses the demo, now the current playlist, not the old one
        awaitPlaylists(listOf("Server Playlist" to demo.single().sourceValue))
    }

    @Test
    fun resetReaddsTheCurrentUrlAsTheServerPlaylist() {
        addOld()
        awaitValue("current URL", { settings.m3uUrl.value }) { it == oldUrl }
        settings.resetPlaylists()
        awaitPlaylists(listOf("Server Playlist" to oldUrl))
    }

    @Test
    fun clearFavouritesUnmarksEveryChannel() = runBlocking {
        val file = File(models.activity.cacheDir, "fav.m3u").apply {
            writeText("#EXTM3U\n#EXTINF:-1 group-title=\"News\",One\nhttp://127.0.0.1:9/1.ts\n#EXTINF:-1 group-title=\"News\",Two\nhttp://127.0.0.1:9/2.ts\n")
        }
        playlists.addPlaylist("File", PlaylistSourceType.FILE, Uri.fromFile(file).toString())
        channels.getChannels(playlists.getPlaylists().first().single().id).first().forEach { channels.toggleFavoriteStatus(it) }
        assertEquals(2, channels.getFavoriteChannels().first().size)
        settings.clearFavorites()
        awaitValue("no favourites", { channels.getFavoriteChannels().first() }) { it.isEmpty() }
        Unit
    }
}
