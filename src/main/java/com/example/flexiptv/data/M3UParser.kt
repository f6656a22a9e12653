/*
 * Turns M3U playlist text into a stream of Channel batches. parse reads the source line by line,
 * checks the #EXTM3U header and keeps the latest #EXTINF line pending until a stream URL line
 * follows. Each pair is checked by isValidExtInfLine and then turned into a Channel by
 * parseChannel, which reads the quoted attributes and picks SERIES, VOD or LIVE_TV from keywords
 * and patterns. Channels go out in lists of 25, plus one final shorter list. Reading and emitting
 * run on Dispatchers.IO.
 */
package com.example.flexiptv.data

import okio.BufferedSource
import android.util.Log
import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.domain.model.ChannelType
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import java.io.IOException
import java.util.Locale
import java.util.regex.Pattern

class M3UParser {
    /**
     * Builds a new regex for each call and returns the trimmed value of the first `name="..."`
     * match. It returns null when the attribute is missing and an empty string for `name=""`. A
     * value cannot contain a double quote, because the capture stops at the first one.
     */
    private fun extractAttributeValue(line: String, attributeName: String): String? {
        val pattern = "$attributeName=\"([^\"]*)\""
        val matcher = Pattern.compile(pattern).matcher(line)
        return if (matcher.find()) {
            matcher.group(1)?.trim()
        } else {
            null
        }
    }

    private fun isValidExtInfLine(extInfLine: String): Boolean {
        val afterTag = extInfLine.substringAfter("#EXTINF:")
        val potentialDurationPart = afterTag.split(' ', ',').firstOrNull() ?: return false
        return try {
            potentialDurationPart.trim().toDouble()
            true
        } catch (e: NumberFormatException) {
            false
        }
    }

    private fun parseChannel(extInfLine: String, url: String, playlistId: Long): Channel {
        // Text after the first comma outside quoted attributes: `#EXTINF:-1 group-title="A, B",Tom, Jerry`
        // gives "Tom, Jerry". With no comma the whole line is used.
        val name = channelName(extInfLine)
        val tvgId = extractAttributeValue(extInfLine, "tvg-id")
        val tvgName = extractAttributeValue(extInfLine, "tvg-name")
        val tvgLogo = extractAttributeValue(extInfLine, "tvg-logo")
        // When group-title is missing, the group "All" is stored and is also the text tested for
        // keywords below.
        val group = extractAttributeValue(extInfLine, "group-title") ?: "All"

        val lowerGroup = group.lowercase(Locale.ROOT)
        val lowerUrl = url.lowercase(Locale.ROOT)
        val lowerName = name.lowercase(Locale.ROOT)

        Log.v(TAG, "Detecting type for: Group='$group', Name='$name'")

        // Keywords match as lowercase substrings anywhere in the group, so a group such as "Movie
        // Series" contains "series".
        val seriesKeywords = listOf("series", "episode", "tv show", "serial", "serija", "serije", "epizoda")
        val seriesUrlPatterns = listOf("/series/", "/episode/")

        // Precedence is series group keyword, then series URL path, then movie group keyword,
        // movie URL pattern, a year in the name, and finally LIVE_TV. For example, group "Filmovi"
        // with URL ".../live/1.ts" gives VOD, while group "Serije" with URL ".../movie/1.mp4"
        // gives SERIES.
        val type = when {
            // Check for series first (before movie detection)
            seriesKeywords.any { lowerGroup.contains(it) } -> {
                Log.d(TAG, "Detected SERIES by group keyword: '$group'")
                ChannelType.SERIES
            }

            seriesUrlPatterns.any { lowerUrl.contains(it) } -> {
                Log.d(TAG, "Detected SERIES by URL pattern: '$url'")
                ChannelType.SERIES
            }

            else -> {
                val movieKeywords = listOf("vod", "movie", "film", "cinema", "filmovi", "movies", "films", "kino")
                val movieUrlPatterns = listOf("/movie/", ".mp4", ".mkv", ".avi", "/vod/")

                when {
                    // Check for movies/VOD
                    movieKeywords.any { lowerGroup.contains(it) } &&
                            seriesKeywords.none { lowerGroup.contains(it) } -> {
                        Log.d(TAG, "Detected VOD by group keyword (no series): '$group'")
                        ChannelType.VOD
                    }

                    movieUrlPatterns.any { lowerUrl.contains(it) } -> {
                        Log.d(TAG, "Detected VOD by URL pattern: '$url'")
                        ChannelType.VOD
                    }

                    // Additional check by year pattern (common for movies)
                    Pattern.compile("\\(\\d{4}\\)").matcher(lowerName).find() -> {
                        Log.d(TAG, "Detected VOD by year pattern: '$name'")
                        ChannelType.VOD
                    }

                    // Default to Live TV
                    else -> {
                        Log.v(TAG, "Defaulted to LIVE_TV for: '$name' in group '$group'")
                        ChannelType.LIVE_TV
                    }
                }
            }
        }

        // A name that is empty after trimming falls back to tvg-name and then to "Unknown". Only
        // the name has a fallback; the other attributes stay null when they are missing.
        return Channel(
            playlistId = playlistId,
            name = name.ifEmpty { tvgName ?: "Unknown" },
            url = url,
            group = group,
            logoUrl = tvgLogo,
            tvgId = tvgId,
            tvgName = tvgName,
            type = type
        )
    }

    /**
     * Nothing is read until the flow is collected. The `use` block closes the source when reading
     * finishes or when any exception, including the header failure, leaves it.
     */
    fun parse(source: BufferedSource, currentPlaylistId: Long): Flow<List<Channel>> = flow {
        Log.d(TAG, "Starting to parse M3U file for playlist $currentPlaylistId")

        val channelBatchSize = 25
        val currentBatch = mutableListOf<Channel>()
        // Holds the most recent #EXTINF line waiting for its URL. A second #EXTINF before any URL
        // replaces it, so the earlier entry is dropped.
        var lastExtInfLine: String? = null
        var validChannelCount = 0
        var liveChannels = 0
        var vodChannels = 0
        var seriesChannels = 0
        var processedLines = 0

        source.use { reader ->
            var line = reader.readUtf8Line()
            Log.d(TAG, "First line read: '$line'")

            // Check for UTF-8 BOM and remove it
            if (line != null && line.startsWith("\uFEFF")) {
                // The BOM is stripped only from the first line, so that the header check below
                // sees "#EXTM3U" at position 0.
                line = line.substring(1)
                Log.d(TAG, "Removed BOM, line now: '$line'")
            }

            // An empty source or any other first line throws before anything is emitted.
            if (line == null || !line.startsWith("#EXTM3U")) {
                Log.e(TAG, "Invalid M3U file. First line: '$line'")
                Log.e(TAG, "Expected line to start with '#EXTM3U'")
                throw IOException("Invalid M3U file. Must start with #EXTM3U")
            }
            Log.d(TAG, "Valid M3U header found")

            // The final null read is counted as a processed line as well
            while (line != null) {
                try {
                    // Trimming means indented lines and trailing spaces still match the prefixes
                    // below. At end of input the null makes the while condition false, which is
                    // also what happens after `continue`.
                    line = reader.readUtf8Line()?.trim()
                    processedLines++

                    if (processedLines % 1000 == 0) {
                        Log.d(TAG, "Processed $processedLines lines, found ${currentBatch.size} valid channels")
                    }

                    when {
                        // Blank lines keep the pending #EXTINF. Other lines, such as further #
                        // directives or URLs with an unlisted scheme, match no branch and leave it
                        // pending too.
                        line.isNullOrEmpty() -> continue
                        line.startsWith(EXTINF_PREFIX) -> {
                            lastExtInfLine = line
                            Log.v(TAG, "Found EXTINF: ${line.take(100)}...")
                        }
                        // A URL line with no pending #EXTINF is ignored.
                        lastExtInfLine != null && (line.startsWith("http://") ||
                                line.startsWith("https://") ||
                                line.startsWith("rtmp://") ||
                                line.startsWith("rtsp://")) -> {
                            Log.v(TAG, "Found URL: ${line.take(100)}...")
                            val extInf = lastExtInfLine!!
                            if (isValidExtInfLine(extInf)) {
                                try {
                                    val channel = parseChannel(extInf, line, currentPlaylistId)
                                    Log.v(TAG, "Parsed channel: ${channel.name} (Type: ${channel.type}, Group: ${channel.group})")

                                    when (channel.type) {
                                        ChannelType.VOD -> {
                                            vodChannels++
                                            if (vodChannels % 100 == 0) {
                                                Log.d(TAG, "Parsed $vodChannels VOD items")
                                            }
                                        }
                                        ChannelType.SERIES -> {
                                            Log.d(TAG, "Adding Series channel: ${channel.name}")
                                            seriesChannels++
                                        }
                                        else -> {
                                            Log.v(TAG, "Adding Live TV channel: ${channel.name}")
                                            liveChannels++
                                        }
                                    }

                                    currentBatch.add(channel)
                                    validChannelCount++
                                } catch (e: Exception) {
                                    Log.w(TAG, "Skipping channel due to error: ${e.message}")
                                    Log.w(TAG, "EXTINF was: $lastExtInfLine")
                                    Log.w(TAG, "URL was: $line")
                                }
                            } else {
                                Log.w(TAG, "Invalid EXTINF format, skipping: $lastExtInfLine")
                            }
                            // The pending line is cleared whether the channel was added, failed or
                            // was rejected, so each #EXTINF yields at most one channel.
                            lastExtInfLine = null

                            if (currentBatch.size >= channelBatchSize) {
                                Log.d(TAG, "Emitting batch of ${currentBatch.size} channels (Live: $liveChannels, VOD: $vodChannels)")
                                // Emits a copy, because currentBatch is cleared and refilled right
                                // after.
                                emit(currentBatch.toList())
                                currentBatch.clear()
                            }
                        }
                    }
                } catch (e: Exception) {
                    // A failed read or a collector that stopped ends the flow; retrying would loop.
                    if (e is IOException || e is CancellationException) throw e
                    Log.w(TAG, "Error parsing line #$processedLines: '$line' - ${e.message}")
                    // Any other failure in a line drops the pending EXTINF so it cannot pair with
                    // a later URL.
                    lastExtInfLine = null
                }
            }
        }

        // The leftover list holds fewer than 25 channels. A playlist with no channels completes
        // without emitting anything.
        if (currentBatch.isNotEmpty()) {
            Log.d(TAG, "Emitting final batch of ${currentBatch.size} channels")
            emit(currentBatch.toList())
        }

        Log.i(TAG, "Successfully parsed $validChannelCount channels from M3U (Live: $liveChannels, VOD: $vodChannels, Series: $seriesChannels)")
        Log.i(TAG, "Total lines processed: $processedLines")
    }.flowOn(Dispatchers.IO)

    companion object {
        private const val TAG = "M3UParser"
        // Used only by parse. isValidExtInfLine strips the same tag using its own literal.
        private const val EXTINF_PREFIX = "#EXTINF:"
    }
}

/**
 * Matches from the start of the line over text with no commas or quotes, interleaved with complete
 * quoted segments, up to the first comma outside quotes, and captures the rest. With an unbalanced
 * quote, as in `#EXTINF:-1 a="x,Name`, the match fails and channelName falls back to the text
 * after the last comma, giving "Name".
 */
private val CHANNEL_NAME = Regex("""^[^,"]*(?:"[^"]*"[^,"]*)*,(.*)""")

/** The text after the first comma outside an #EXTINF line's quoted attributes; with no comma, the whole line. */
internal fun channelName(extInfLine: String): String =
    (CHANNEL_NAME.find(extInfLine)?.groupValues?.get(1) ?: extInfLine.substringAfterLast(',', extInfLine)).trim()
