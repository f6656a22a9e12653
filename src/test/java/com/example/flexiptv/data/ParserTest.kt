package com.example.flexiptv.data

import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.domain.model.ChannelType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** The parsers' header and classification rules. */
@RunWith(RobolectricTestRunner::class)
class ParserTest {
    private fun source(text: String) = Buffer().writeUtf8(text)

    /** Whether the block fails with an IOException within ten seconds. */
    private fun fails(block: suspend () -> Unit): Boolean =
        CompletableFuture.supplyAsync { runCatching { runBlocking { block() } }.exceptionOrNull() }
            .completeOnTimeout(null, 10, TimeUnit.SECONDS).get() is IOException

    /** [text] as a stream that counts the bytes read from it and, if [breaks], then throws on every read. */
    private class Stream(text: String, val breaks: Boolean = false) : ForwardingSource(Buffer().writeUtf8(text)) {
        var read = 0L
        override fun read(sink: Buffer, byteCount: Long) = super.read(sink, byteCount).also {
            if (it == -1L && breaks) throw IOException("connection reset")
            if (it > 0) read += it
        }
    }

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

    @Test
    fun aStreamThatBreaksMidPlaylistFailsTheFlow() {
        val text = "#EXTM3U\n#EXTINF:-1 group-title=\"News\",A\nhttp://h/a\n"
        assertTrue(fails { M3UParser().parse(Stream(text, breaks = true).buffer(), 1).toList() })
        assertTrue(fails { M3UIndexParser().parseGroups(Stream(text, breaks = true).buffer()).toList() })
        assertTrue(fails { M3UIndexParser().parseAllChannels(Stream(text, breaks = true).buffer(), 1).toList() })
        assertTrue(fails { M3UIndexParser().parseChannelsForGroup(Stream(text, breaks = true).buffer(), "News", 1).toList() })
    }

    @Test
    fun parsingStopsWhenTheCollectorHasEnough() = runBlocking {
        val text = "#EXTM3U\n" + (1..5000).joinToString("") { "#EXTINF:-1 group-title=\"News\",Channel $it\nhttp://h/$it\n" }
        val parsers = listOf<(BufferedSource) -> Flow<List<Channel>>>(
            { M3UParser().parse(it, 1) }, { M3UIndexParser().parseAllChannels(it, 1) },
            { M3UIndexParser().parseChannelsForGroup(it, "News", 1) }
        )
        for (parse in parsers) {
            val stream = Stream(text)
            // Collected on the IO dispatcher, as the repositories collect.
            assertEquals("Channel 1", withContext(Dispatchers.IO) { parse(stream.buffer()).first() }.first().name)
            assertTrue(stream.read < text.length / 2)
        }
    }
}
