package com.example.flexiptv.data.network

import StandInServer
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.flexiptv.data.remote.M3uRemoteDataSource
import com.example.flexiptv.data.service.AppUpdateService
import com.example.flexiptv.data.service.LicenseService
import com.example.flexiptv.di.NetworkModule
import io.ktor.client.call.save
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executors

/** The network services against the stand-in server, wired as NetworkModule wires them. */
@RunWith(RobolectricTestRunner::class)
class StandInServicesTest {
    companion object {
        lateinit var server: StandInServer
        val base get() = server.baseUrl()

        @BeforeClass @JvmStatic
        fun start() {
            server = StandInServer.start(0)
            listOf("flexiptv.server" to "", "flexiptv.opensubtitles" to "/api/v1", "flexiptv.updates" to "")
                .forEach { (key, path) -> System.setProperty(key, base + path) }
        }

        @AfterClass @JvmStatic
        fun stop() = server.stop()
    }

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val serverApi = NetworkModule.provideServerApiService(NetworkModule.provideHttpClient())
    private val subtitles = NetworkModule.provideOpenSubtitlesApiService(NetworkModule.provideM3UHttpClient(), serverApi)

    @Test
    fun deviceLookupsByMac() = runBlocking {
        val xtream = "$base/get.php?username=test&password=test123&type=m3u_plus"
        assertEquals(xtream, serverApi.getPlaylistUrl("02:00:00:00:00:01").getOrThrow())
        val status = serverApi.checkPlaylistStatus("02:00:00:00:00:01").getOrThrow()
        assertTrue(status.has_playlist)
        assertEquals(xtream, status.m3u_url)
        assertTrue(status.playlistHash!!.matches(Regex("\\d+_-?\\d+")))
        assertEquals("$base/epg.xml", serverApi.getDeviceEpgUrl("02:00:00:00:00:01"))
        assertEquals("stub-os-key-1", serverApi.getDeviceOpenSubKey("02:00:00:00:00:01"))

        assertNull(serverApi.getPlaylistUrl("02:00:00:00:00:02").getOrThrow())
        assertFalse(serverApi.checkPlaylistStatus("02:00:00:00:00:02").getOrThrow().has_playlist)
        assertNull(serverApi.getDeviceEpgUrl("02:00:00:00:00:02"))
        assertEquals("$base/get.php?username=demo&password=demo&type=m3u_plus", serverApi.getPlaylistUrl("00:00:11:11:22:22").getOrThrow())

        // The back end's answer to a device holds that device's rows only, not other devices' keys.
        val answers = mutableListOf<String>()
        val watched = NetworkModule.provideHttpClient().apply {
            plugin(HttpSend).intercept { request -> execute(request).save().also { answers += it.response.bodyAsText() } }
        }
        assertEquals("stub-os-key-1", ServerApiService(watched).getDeviceOpenSubKey("02:00:00:00:00:01"))
        assertFalse(answers.single().contains("stub-os-key-3"))
    }

    @Test
    fun trialIsRefusedAndAnUnreachableServerGivesTheLocalTrial() = runBlocking {
        val trial = TrialLicenseService(NetworkModule.provideDefaultHttpClient())
        assertFalse(trial.checkTrialStatus("02:00:00:00:00:01").getOrThrow().isActive)

        System.setProperty("flexiptv.server", StandInServer.start(0).run { stop(); baseUrl() })
        try {
            val local = trial.checkTrialStatus("02:00:00:00:00:01").getOrThrow()
            assertTrue(local.isActive)
            assertEquals(180, local.daysRemaining)
        } finally {
            System.setProperty("flexiptv.server", base)
        }
    }

    @Test
    fun subtitlesFromThePortalAndFromOpenSubtitles() = runBlocking {
        val portal = subtitles.searchSubtitles(base, "02:00:00:00:00:01", "big buck").getOrThrow()
        assertEquals(setOf("en", "de"), portal.map { it.language }.toSet())
        assertTrue(subtitles.downloadSubtitle(portal.first().downloadUrl).getOrThrow().contains("-->"))

        val remote = subtitles.searchOpenSubtitles("sintel", "stub-os-key-1").getOrThrow().single()
        assertEquals("OpenSubtitles.com", remote.source)
        val text = subtitles.downloadOpenSubtitleWithServerKey(base, "02:00:00:00:00:01", remote.id).getOrThrow()
        assertTrue(text.contains("-->"))
        assertTrue(subtitles.downloadOpenSubtitleWithServerKey(base, "02:00:00:00:00:02", remote.id).isFailure)
    }

    @Test
    fun guideForAChannelPlainAndGzipped() = runBlocking {
        val epg = EPGApiService(NetworkModule.provideM3UHttpClient())
        for (url in listOf("$base/epg.xml", "$base/epg.xml.gz")) {
            val programmes = epg.getEPGForChannelFromXmlUrl(url, "metro.news").getOrThrow()
            assertTrue(programmes.isNotEmpty())
            assertTrue(programmes.all { it.channelName == "metro.news" })
            val now = System.currentTimeMillis()
            assertTrue(programmes.any { it.startTime <= now && now < it.endTime })
        }
    }

    @Test
    fun accountInfoFromXtreamAndFromJsonInsideTheM3u() = runBlocking {
        val xtream = LicenseService().getLicenseInfo("$base/get.php?username=test&password=test123&type=m3u_plus")
        assertEquals("test", xtream.username)
        assertTrue(xtream.isActive)
        assertTrue(xtream.isTrial)
        assertEquals(2, xtream.maxConnections)
        assertTrue(xtream.remainingDays > 0)

        val embedded = LicenseService().getLicenseInfo("$base/playlists/licensed.m3u")
        assertEquals("licensed", embedded.username)
        assertEquals(3, embedded.maxConnections)
        assertEquals("Unknown", LicenseService().getLicenseInfo("$base/playlists/missing.m3u").username)

        val dayFirst = LicenseService().getLicenseInfo("$base/playlists/day-first.m3u")
        assertEquals("31 Dec 2099", dayFirst.expireDate)
        assertTrue(dayFirst.remainingDays > 0)
    }

    @Test
    fun updateCheckAndAnUnsignedApkIsRefused() = runBlocking {
        val updates = AppUpdateService(context, NetworkModule.provideM3UHttpClient())
        val info = updates.checkForUpdate()
        assertTrue(info.hasUpdate)
        assertEquals("1.2.0", info.latestVersion)
        assertFalse(updates.downloadAndInstallUpdate(info.downloadUrl))
    }

    @Test
    fun remotePlaylistWithUserAgentAndXtreamFallbacks() = runBlocking {
        val remote = M3uRemoteDataSource(NetworkModule.provideM3UHttpClient())
        assertTrue(remote.getM3uSource("$base/playlists/smarters.m3u")!!.readUtf8().startsWith("#EXTM3U"))
        val fallback = remote.getM3uSource("$base/get.php?username=test&password=test123&type=m3u_plus&output=rtmp")
        assertTrue(fallback!!.readUtf8().contains("Metro News"))
        assertNull(remote.getM3uSource("$base/get.php?username=test&password=wrong&type=m3u_plus"))

        // The download suspends instead of blocking its thread: other work on the same single thread runs meanwhile.
        val order = mutableListOf<String>()
        Executors.newSingleThreadExecutor().asCoroutineDispatcher().use { single ->
            withContext(single) {
                launch { order += "other work" }
                remote.getM3uSource("$base/playlists/smarters.m3u")
                order += "downloaded"
            }
        }
        assertEquals(listOf("other work", "downloaded"), order)
    }
}
