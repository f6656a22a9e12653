package com.example.flexiptv.data

import android.content.Context
import android.net.Uri
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import com.example.flexiptv.data.local.datastore.SettingsDataStore
import com.example.flexiptv.data.local.room.AppDatabase
import com.example.flexiptv.data.remote.M3uRemoteDataSource
import com.example.flexiptv.data.repository.ChannelRepositoryImpl
import com.example.flexiptv.data.repository.PlaylistGroupRepositoryImpl
import com.example.flexiptv.data.repository.PlaylistRepositoryImpl
import com.example.flexiptv.di.DatabaseModule
import com.example.flexiptv.di.NetworkModule
import com.example.flexiptv.domain.model.ChannelType
import com.example.flexiptv.domain.model.PlaylistSourceType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Playlists added through the repositories as the app wires them, ending in Room. */
@RunWith(RobolectricTestRunner::class)
class PlaylistRepositoryTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val db: AppDatabase = DatabaseModule.provideAppDatabase(context)
    private val settings = SettingsDataStore(context)
    private val groups = PlaylistGroupRepositoryImpl(
        db.playlistGroupDao(), db.channelDao(), M3uRemoteDataSource(NetworkModule.provideM3UHttpClient()), M3UIndexParser()
    )
    private val playlists = PlaylistRepositoryImpl(
        context, db.playlistDao(), db.channelDao(), M3uRemoteDataSource(NetworkModule.provideM3UHttpClient()),
        M3UParser(), settings, groups
    )
    private val channels = ChannelRepositoryImpl(db.channelDao(), settings)

    private val m3u = """
        #EXTM3U
        #EXTINF:-1 tvg-id="news.one" tvg-name="News One" group-title="News",News One
        http://127.0.0.1/live/news1.ts
        #EXTINF:-1 tvg-id="sport.one" group-title="Sport",Sport One
        http://127.0.0.1/live/sport1.ts
        #EXTINF:-1 group-title="Movies",Big Film (2020)
        http://127.0.0.1/movie/bigfilm.mp4
        #EXTINF:-1 group-title="Series Drama",Show S01 E01
        http://127.0.0.1/series/show/1.mp4
        #EXTINF:-1,No Group
        http://127.0.0.1/live/nogroup.ts
    """.trimIndent()

    @After
    fun close() = db.close()

    private fun <T> waitFor(what: String, get: suspend () -> T, done: (T) -> Boolean): T = runBlocking {
        repeat(100) {
            val value = get()
            if (done(value)) return@runBlocking value
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    @Test
    fun dataUrlPlaylistEndsAsGroupsAndClassifiedChannels() = runBlocking {
        val url = "data:audio/x-mpegurl;base64," + Base64.encodeToString(m3u.toByteArray(), Base64.NO_WRAP)
        assertTrue(playlists.addPlaylist("Test", PlaylistSourceType.URL, url).isSuccess)
        val playlist = playlists.getPlaylists().first().single()
        assertEquals(playlist.id, playlists.getActivePlaylistId().first())

        val stored = waitFor("channels", { channels.getChannels(playlist.id).first() }) { it.size == 5 }
        assertEquals(
            mapOf(
                "News One" to ChannelType.LIVE_TV, "Sport One" to ChannelType.LIVE_TV, "Big Film (2020)" to ChannelType.VOD,
                "Show S01 E01" to ChannelType.SERIES, "No Group" to ChannelType.LIVE_TV
            ),
            stored.associate { it.name to it.type }
        )
        assertEquals("news.one", stored.first { it.name == "News One" }.tvgId)
        assertEquals("Uncategorized", stored.first { it.name == "No Group" }.group)
        val groupList = groups.getGroupsForPlaylist(playlist.id).first()
        assertEquals(setOf("News", "Sport", "Movies", "Series Drama", "Uncategorized"), groupList.map { it.name }.toSet())
        assertTrue(groupList.first { it.name == "Movies" }.isVOD)

        playlists.deletePlaylist(playlist)
        assertEquals(0, channels.getChannels(playlist.id).first().size)
        assertEquals(0, groups.getGroupsForPlaylist(playlist.id).first().size)
    }

    @Test
    fun filePlaylistIsReadThroughTheContentResolverAndABadFileIsRemoved() = runBlocking {
        val good = File(context.cacheDir, "good.m3u").apply { writeText(m3u) }
        assertTrue(playlists.addPlaylist("File", PlaylistSourceType.FILE, Uri.fromFile(good).toString()).isSuccess)
        val playlist = playlists.getPlaylists().first().single()
        assertEquals(5, channels.getChannels(playlist.id).first().size)
        assertEquals("All", channels.getChannels(playlist.id).first().first { it.name == "No Group" }.group)

        val bad = File(context.cacheDir, "bad.m3u").apply { writeText("not a playlist\n") }
        assertTrue(playlists.addPlaylist("Bad", PlaylistSourceType.FILE, Uri.fromFile(bad).toString()).isFailure)
        assertEquals(listOf("File"), playlists.getPlaylists().first().map { it.name })

        // The same file imported again after it went bad: only the failed new playlist is removed.
        good.writeText("not a playlist\n")
        assertTrue(playlists.addPlaylist("File again", PlaylistSourceType.FILE, Uri.fromFile(good).toString()).isFailure)
        assertEquals(listOf("File"), playlists.getPlaylists().first().map { it.name })
        assertEquals(5, channels.getChannels(playlist.id).first().size)
    }

    @Test
    fun favouriteToggleAndLastWatched() = runBlocking {
        val file = File(context.cacheDir, "fav.m3u").apply { writeText(m3u) }
        playlists.addPlaylist("File", PlaylistSourceType.FILE, Uri.fromFile(file).toString())
        val news = channels.getChannels(playlists.getPlaylists().first().single().id).first().first { it.name == "News One" }

        channels.toggleFavoriteStatus(news)
        assertEquals(listOf("News One"), channels.getFavoriteChannels().first().map { it.name })
        channels.toggleFavoriteStatus(channels.getFavoriteChannels().first().single())
        assertEquals(0, channels.getFavoriteChannels().first().size)

        channels.setLastWatchedChannelId(news.id)
        assertEquals(news.id, channels.getLastWatchedChannelId().first())
    }
}
