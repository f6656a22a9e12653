package com.example.flexiptv.data

import com.example.flexiptv.domain.model.ChannelType
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException

/** The parsers' header and classification rules. */
@RunWith(RobolectricTestRunner::class)
class ParserTest {
    private fun source(text: String) = Buffer().writeUtf8(text)

    private fun fails(block: suspend () -> Unit): Boolean =
        runCatching { runBlocking { block() } }.exceptionOrNull() is IOException

    @Test
    fun headerIsRequiredAndABomIsAllowed() = runBlocking {
        assertTrue(fails { M3UParser().parse(source("#EXTINF:-1,A\nhttp://h/a\n"), 1).toList() })
        assertTrue(fails { M3UIndexParser().parseGroups(source("no header\n")).toList() })

        val bom = "\uFEFF#EXTM3U\n#EXTINF:-1 group-title=\"News\",A\nhttp://h/a\n"
        assertEquals(listOf("A"), M3UParser().parse(source(bom), 1).toList().flatten().map { it.name })
        assertEquals(listOf("News"), M3UIndexParser().parseGroups(source(bom)).toList().flatten().map { it.name })
    }

    @Test
    fun classificationChecksSeriesBeforeVod() = runBlocking {
        val text = """
            #EXTM3U
            #EXTINF:-1 group-title="Kids",Cartoon
            http://h/series/cartoon.mp4
            #EXTINF:-1 group-title="Kids",Film
            http://h/vod/film.mkv
            #EXTINF:-1 group-title="Kids",Old Film (1999)
            http://h/old
            #EXTINF:-1 group-title="TV Show Movies",Episode 1
            http://h/e1
            #EXTINF:-1 group-title="Kids",Cartoon TV
            rtsp://h/live
            #EXTINF:-1 group-title="Kids",Ignored
            ftp://h/ignored
        """.trimIndent()
        val expected = listOf(
            "Cartoon" to ChannelType.SERIES, "Film" to ChannelType.VOD, "Old Film (1999)" to ChannelType.VOD,
            "Episode 1" to ChannelType.SERIES, "Cartoon TV" to ChannelType.LIVE_TV
        )
        assertEquals(expected, M3UParser().parse(source(text), 1).toList().flatten().map { it.name to it.type })
        assertEquals(expected, M3UIndexParser().parseAllChannels(source(text), 1).toList().flatten().map { it.name to it.type })
        assertEquals(4, M3UIndexParser().parseChannelsForGroup(source(text), "Kids", 1).toList().flatten().size)
    }
}
