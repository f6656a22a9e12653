/*
 * Streams an M3U playlist line by line from an okio BufferedSource and turns each #EXTINF header,
 * paired with the stream URL that follows it, into either a group tally or Channel objects. The
 * three public flows share one scanning loop. Each checks that the first line is #EXTM3U, allowing
 * a leading byte-order mark, then remembers the latest #EXTINF line and treats it as one entry
 * once a line with a supported scheme arrives. parseGroups counts entries per group-title and
 * emits a single sorted list, while parseAllChannels and parseChannelsForGroup build Channels
 * through parseChannel and emit them in batches of 50 plus a final remainder. Each flow closes the
 * source it reads and runs its upstream work on Dispatchers.IO.
 */
package com.example.flexiptv.data

import okio.BufferedSource
import android.util.Log
import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.domain.model.ChannelType
import com.example.flexiptv.domain.model.PlaylistGroup
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Holds no fields, so one instance can serve many collections, but each collection closes its
 * source and needs a new one.
 */
class M3UIndexParser {

    /**
     * The series check runs first and wins. For example, group "Serije HD" gives SERIES, group
     * "Action" with name "Heat (1995)" gives VOD through the year pattern, and group "News" with a
     * .ts URL gives LIVE_TV.
     */
    private fun classifyChannelType(
        groupTitle: String,
        urlString: String,
        channelName: String
    ): ChannelType {
        // Matching is case-insensitive and by substring anywhere in the text, so a keyword inside
        // a longer word also counts.
        val group = groupTitle.lowercase()
        val url = urlString.lowercase()
        val name = channelName.lowercase()

        val seriesKeywords = listOf("series", "episode", "tv show", "serial", "serija", "serije", "epizoda")
        val seriesUrlPatterns = listOf("/series/", "/episode/")
        val vodKeywords = listOf("vod", "movie", "film", "cinema", "filmovi", "movies", "films", "kino")
        val vodUrlPatterns = listOf("/movie/", ".mp4", ".mkv", ".avi", "/vod/")

        val isSeries = seriesKeywords.any { group.contains(it) } ||
                seriesUrlPatterns.any { url.contains(it) }

        if (isSeries) return ChannelType.SERIES

        // && binds tighter than ||, so this reads as a VOD group keyword without a series keyword,
        // or a VOD URL pattern, or four digits in parentheses in the name.
        val isVod = vodKeywords.any { group.contains(it) } && !seriesKeywords.any { group.contains(it) } ||
                vodUrlPatterns.any { url.contains(it) } ||
                name.contains("""\(\d{4}\)""".toRegex())

        return if (isVod) ChannelType.VOD else ChannelType.LIVE_TV
    }

    /**
     * Used by parseGroups to set a group's VOD flag, so a SERIES result counts as not VOD here.
     */
    private fun isVODContent(
        groupTitle: String,
        urlString: String,
        channelName: String
    ): Boolean = classifyChannelType(groupTitle, urlString, channelName) == ChannelType.VOD

    /**
     * Extract attribute value from M3U line
     */
    private fun extractAttribute(line: String, attribute: String): String? {
        // Matches the first name="value" occurrence in the line and captures up to the next double
        // quote. For example, group-title="News " yields "News", and group-title="" yields an
        // empty string, not null.
        val pattern = """$attribute="([^"]*)"""".toRegex()
        val match = pattern.find(line)
        return match?.groupValues?.get(1)?.trim()
    }

    /**
     * Parse channel from EXTINF line and URL
     */
    private fun parseChannel(
        extInfLine: String,
        urlString: String,
        playlistId: Long
    ): Channel {
        // Extract channel name (after the first comma outside the quoted attributes)
        val name = channelName(extInfLine)

        // Extract attributes
        val tvgId = extractAttribute(extInfLine, "tvg-id")
        // A missing tvg-name only matters as a fallback for the displayed name. It is also stored
        // as-is.
        val tvgName = extractAttribute(extInfLine, "tvg-name")
        val tvgLogo = extractAttribute(extInfLine, "tvg-logo")
        val groupTitle = extractAttribute(extInfLine, "group-title")

        // This is the same fallback the other flows use, so group names counted by parseGroups
        // match the filter in parseChannelsForGroup.
        val finalGroupName = groupTitle ?: "Uncategorized"
        // Classification sees the fallback group, so an entry without group-title is judged only
        // by its URL and name.
        val channelType = classifyChannelType(finalGroupName, urlString, name)

        // The name falls back to tvg-name and then "Unknown" only when the text after that comma
        // is blank. A line with no comma uses the whole line as the name.
        return Channel(
            playlistId = playlistId,
            name = name.ifEmpty { tvgName ?: "Unknown" },
            url = urlString,
            group = finalGroupName,
            logoUrl = tvgLogo,
            tvgId = tvgId,
            tvgName = tvgName,
            type = channelType
        )
    }

    /**
     * Parse groups only (fast) - returns flow of all groups
     */
    fun parseGroups(source: BufferedSource): Flow<List<PlaylistGroup>> = flow {
        // The flow emits exactly once, after the whole source has been read. A collector gets
        // nothing until the end of a large playlist.
        Log.d(TAG, "Starting fast group parsing...")

        val groupMap = mutableMapOf<String, PlaylistGroup>()
        var currentEntry: String? = null
        var lineCount = 0

        source.use { input ->
            // Validate M3U format
            val firstLine = input.readUtf8Line()
            if (firstLine?.startsWith("\uFEFF") == true) {
                // Remove BOM
                val cleanFirstLine = firstLine.substring(1)
                if (!cleanFirstLine.startsWith("#EXTM3U")) {
                    Log.e(TAG, "Invalid M3U file")
                    throw IOException("Invalid M3U file. Must start with #EXTM3U")
                }
            } else if (firstLine?.startsWith("#EXTM3U") != true) {
                Log.e(TAG, "Invalid M3U file")
                throw IOException("Invalid M3U file. Must start with #EXTM3U")
            }

            var currentLine: String? = firstLine
            // The header line only seeds this loop so it runs at least once. Each pass reads the
            // next line first, and a null from readUtf8Line() makes the loop condition false.
            while (currentLine != null) {
                try {
                    // Lines are trimmed before prefix checks. A blank line continues with
                    // currentLine set to "" rather than null, so the loop keeps going.
                    currentLine = input.readUtf8Line()?.trim()
                    if (currentLine.isNullOrEmpty()) continue

                    // Counts only non-blank lines after the header, so the logged total is not the
                    // file's physical line count.
                    lineCount++
                    if (lineCount % 1000 == 0) {
                        Log.d(TAG, "Processed $lineCount lines, found ${groupMap.size} groups")
                    }

                    when {
                        // A second #EXTINF before any URL replaces the pending one, so the earlier
                        // header is dropped.
                        currentLine.startsWith("#EXTINF:") -> {
                            currentEntry = currentLine
                        }
                        // While an entry is pending, other lines such as option tags are passed
                        // over without clearing it, so the URL after them still pairs. Lines seen
                        // with no pending entry are ignored.
                        currentEntry != null -> {
                            // This line is the URL
                            if (currentLine.startsWith("http://") ||
                                currentLine.startsWith("https://") ||
                                currentLine.startsWith("rtmp://") ||
                                currentLine.startsWith("rtsp://")
                            ) {

                                // The VOD flag is decided here for every entry, but getOrPut below
                                // keeps only the flag from the first entry of each group.
                                val groupTitle = extractAttribute(currentEntry, "group-title")
                                    ?: "Uncategorized"
                                val name = channelName(currentEntry)
                                val isVod =
                                    isVODContent(
                                        groupTitle,
                                        currentLine,
                                        name
                                    )

                                // Update group count
                                val group = groupMap.getOrPut(groupTitle) {
                                    PlaylistGroup(groupTitle, 0, isVod)
                                }
                                // Replaces the entry with a copy whose count is one higher. For
                                // example, three entries titled "News" end with channelCount 3.
                                groupMap[groupTitle] =
                                    group.copy(channelCount = group.channelCount + 1)

                                currentEntry = null
                            }
                        }
                    }
                } catch (e: Exception) {
                    // A failed read ends the flow; retrying would loop on the same error.
                    if (e is IOException) throw e
                    // Any other exception is logged, and the pending header is discarded so the
                    // next URL is not paired with it.
                    Log.w(TAG, "Error parsing line: ${e.message}")
                    currentEntry = null
                }
            }
        }

        // Sorts by plain String order, so uppercase titles come before lowercase ones, e.g. "Zeta"
        // before "alpha".
        val groups = groupMap.values.sortedBy { it.name }
        Log.i(TAG, "Found ${groups.size} groups in $lineCount lines")
        emit(groups)
    }.flowOn(Dispatchers.IO)

    /**
     * Parse ALL channels from M3U playlist
     */
    fun parseAllChannels(
        source: BufferedSource,
        playlistId: Long
    ): Flow<List<Channel>> = flow {
        // A reusable buffer that is cleared after each full batch of 50. channelsFound keeps the
        // running total across batches.
        val channels = mutableListOf<Channel>()
        var currentEntry: String? = null
        var channelsFound = 0

        Log.d(TAG, "Loading ALL channels for playlist: $playlistId")

        source.use { input ->
            val firstLine = input.readUtf8Line()
            if (firstLine?.startsWith("\uFEFF") == true) {
                val cleanFirstLine = firstLine.substring(1)
                if (!cleanFirstLine.startsWith("#EXTM3U")) {
                    throw IOException("Invalid M3U file")
                }
            } else if (firstLine?.startsWith("#EXTM3U") != true) {
                throw IOException("Invalid M3U file")
            }

            var currentLine: String? = firstLine
            while (currentLine != null) {
                try {
                    currentLine = input.readUtf8Line()?.trim()
                    if (currentLine.isNullOrEmpty()) continue

                    when {
                        currentLine.startsWith("#EXTINF:") -> {
                            currentEntry = currentLine
                        }
                        currentEntry != null -> {
                            if (currentLine.startsWith("http://") ||
                                currentLine.startsWith("https://") ||
                                currentLine.startsWith("rtmp://") ||
                                currentLine.startsWith("rtsp://")
                            ) {

                                // The channel takes the name, group and type that parseChannel
                                // derives from the pending header.
                                val channel = parseChannel(currentEntry, currentLine, playlistId)
                                channels.add(channel)
                                channelsFound++
                                currentEntry = null

                                // Emit in batches of 50
                                if (channels.size >= 50) {
                                    Log.d(
                                        TAG,
                                        "Emitting batch of ${channels.size} channels (total found: $channelsFound)"
                                    )
                                    // Emits a copy because the buffer is cleared right after. The
                                    // downstream of flowOn may read the list later, and the live
                                    // list would by then be empty.
                                    emit(channels.toList())
                                    channels.clear()
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // A failed read or a collector that stopped ends the flow; retrying would loop.
                    if (e is IOException || e is CancellationException) throw e
                    // Other errors are logged with the offending line, and scanning continues with
                    // the next line.
                    Log.w(TAG, "Error parsing line: $currentLine", e)
                }
            }
        }

        // Emit remaining channels
        if (channels.isNotEmpty()) {
            Log.d(TAG, "Emitting final batch of ${channels.size} channels")
            // The buffer itself can be emitted here because nothing changes it after this point.
            emit(channels)
        }

        Log.i(TAG, "Finished loading all channels. Total found: $channelsFound")

    }.flowOn(Dispatchers.IO)

    /**
     * Parse channels for specific group
     */
    fun parseChannelsForGroup(
        source: BufferedSource,
        groupName: String,
        playlistId: Long
    ): Flow<List<Channel>> = flow {
        // Every call rescans the whole playlist. Only entries whose group matches are parsed into
        // Channels.
        val channels = mutableListOf<Channel>()
        var currentEntry: String? = null
        var channelsFound = 0

        Log.d(TAG, "Loading channels for group: $groupName")

        source.use { input ->
            val firstLine = input.readUtf8Line()
            if (firstLine?.startsWith("\uFEFF") == true) {
                val cleanFirstLine = firstLine.substring(1)
                if (!cleanFirstLine.startsWith("#EXTM3U")) {
                    throw IOException("Invalid M3U file")
                }
            } else if (firstLine?.startsWith("#EXTM3U") != true) {
                throw IOException("Invalid M3U file")
            }


            var currentLine: String? = firstLine
            while (currentLine != null) {
                try {
                    currentLine = input.readUtf8Line()?.trim()
                    if (currentLine.isNullOrEmpty()) continue

                    when {
                        currentLine.startsWith("#EXTINF:") -> {
                            currentEntry = currentLine
                        }
                        currentEntry != null -> {
                            if (currentLine.startsWith("http://") ||
                                currentLine.startsWith("https://") ||
                                currentLine.startsWith("rtmp://") ||
                                currentLine.startsWith("rtsp://")
                            ) {

                                // Check if channel belongs to target group
                                val channelGroup =
                                    extractAttribute(currentEntry, "group-title")
                                        ?: "Uncategorized"

                                // The comparison is exact and case-sensitive against the title
                                // after fallback. Asking for "Uncategorized" returns entries that
                                // lack a group-title.
                                if (channelGroup == groupName) {
                                    // A failure while building one channel skips only that
                                    // channel. Cancellation still propagates so a stopped
                                    // collector ends the scan.
                                    try {
                                        val channel =
                                            parseChannel(currentEntry, currentLine, playlistId)

                                        channels.add(channel)
                                        channelsFound++

                                        // Emit in batches
                                        if (channels.size >= 50) {
                                            Log.d(
                                                TAG,
                                                "Emitting ${channels.size} channels for group $groupName"
                                            )
                                            emit(channels.toList())
                                            channels.clear()
                                        }
                                    } catch (e: Exception) {
                                        if (e is CancellationException) throw e
                                        Log.w(TAG, "Skipping channel: ${e.message}")
                                    }
                                }
                                // Cleared for matching and non-matching entries alike, so each
                                // header pairs with at most one URL.
                                currentEntry = null
                            }
                        }
                    }
                } catch (e: Exception) {
                    if (e is IOException || e is CancellationException) throw e
                    // After logging, the pending header is discarded so a later URL is not
                    // attributed to it.
                    Log.w(TAG, "Error parsing line: ${e.message}")
                    currentEntry = null
                }
            }
        }

        // Emit remaining
        if (channels.isNotEmpty()) {
            Log.d(TAG, "Emitting final ${channels.size} channels for group $groupName")
            // Emits a final partial batch only when some channels remain. A group with no entries
            // emits nothing at all.
            emit(channels.toList())
        }

        Log.i(TAG, "Loaded $channelsFound channels for group: $groupName")

    }.flowOn(Dispatchers.IO)

    companion object {
        // The log tag shared by every message from this parser.
        private const val TAG = "M3UIndexParser"
    }
}
