/*
 * Downloads XMLTV guide data over HTTP with Ktor, decompresses it in memory when it looks gzipped,
 * and turns each programme element into an EPGProgram. loadEPGFromUrl drives the flow:
 * fetchResponse gets the response, the status is checked, the body is decoded, and parseEPGXml
 * walks the pull-parser events, using parseXmlTvDate for timestamps. getEPGForChannelFromXmlUrl
 * builds on loadEPGFromUrl and keeps only the programmes whose channel matches a key. Both public
 * methods wrap their outcome in Result and rethrow coroutine cancellation instead of returning it
 * as a failure.
 */
package com.example.flexiptv.data.network

import android.util.Log
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpHeaders
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.io.StringReader
import java.io.StringWriter
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import org.xmlpull.v1.XmlPullParserFactory

/**
 * The injected HttpClient is only used for plain GET requests; this class neither configures nor
 * closes it.
 */
class EPGApiService(
    private val httpClient: HttpClient
) {

    companion object {
        private const val TAG = "EPGApiService"
    }

    /**
     * Retries only when the request throws; any HTTP status, including errors, is returned on the
     * first attempt that gets a response.
     */
    private suspend fun fetchResponse(url: String): HttpResponse {
        var attempt = 0
        var lastError: Exception? = null
        while (attempt < 3) {
            try {
                return httpClient.get {
                    this.url(url)
                }
            } catch (e: Exception) {
                attempt += 1
                lastError = e
                Log.w(TAG, "EPG request failed (attempt $attempt/3): ${e.message}")
                // The wait grows linearly with each failure: 1000 ms after the first, 2000 ms
                // after the second and 3000 ms after the third, before the last error is thrown.
                delay(1000L * attempt)
            }
        }
        throw (lastError ?: Exception("Unknown EPG request error"))
    }

    /**
     * Formats the current moment as year-month-day using the device's default locale.
     */
    private fun getCurrentDate(): String {
        val formatter = java.text.SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return formatter.format(java.util.Date())
    }

    /**
     * Builds twelve back-to-back synthetic programmes whose titles, lengths and genres are derived
     * from the channel id's hash, so the same id always gives the same pattern. For example, a
     * seed of 10 gives genreIdx 3, showIdx 0 and a clock shift of 10 - 22 = -12 minutes.
     */
    private fun getMockEPGData(channelId: String): List<EPGProgram> {
        val seed = abs(channelId.hashCode())
        val genreIdx = seed % 7
        val showIdx = seed % 5
        // Shifts the reference time by between -22 and +22 minutes per channel, so different
        // channels do not all switch programmes at the same moment.
        val now = System.currentTimeMillis() + (seed % 45 - 22) * 60_000L
        val programs = mutableListOf<EPGProgram>()

        val showTitles = listOf(
            "Morning News", "Weather Report", "Talk Show", "Documentary: Nature",
            "Comedy Series", "Sports News", "Movie: Action Hero", "Evening News",
            "Drama Series", "Late Night Show", "Music Videos", "International News"
        )

        val descriptions = listOf(
            "Latest news and current affairs from around the world",
            "Comprehensive weather forecast for your region",
            "Entertaining talk show with celebrity guests",
            "Fascinating documentary about wildlife and nature",
            "Popular comedy series with hilarious episodes",
            "Complete sports coverage and match highlights",
            "Action-packed blockbuster movie with stunning effects",
            "Evening news recap with detailed analysis",
            "Gripping drama series with compelling storylines",
            "Late night entertainment and celebrity interviews",
            "Latest music videos and chart-toppers",
            "Breaking news from international correspondents"
        )

        // The schedule starts two hours before the shifted time, so earlier slots have already
        // ended and later ones are still upcoming.
        var startTime = now - (2 * 60 * 60 * 1000)

        for (i in 0 until 12) {
            // Slot length cycles through 30, 45, 60 and 75 minutes; with seed 10 and i = 0, (0 +
            // 10) % 4 = 2 gives 30 + 2 * 15 = 60 minutes.
            val duration = (30 + ((i + seed) % 4) * 15) * 60 * 1000L
            val endTime = startTime + duration

            val showTitle = showTitles[(i + genreIdx) % showTitles.size]
            val description = descriptions[(i + showIdx) % descriptions.size]
            // Uses the same index as the duration, so each genre always has the same length: News
            // runs 30 minutes and Documentary runs 75.
            val genre = when ((i + seed) % 4) {
                0 -> "News"
                1 -> "Entertainment"
                2 -> "Sports"
                else -> "Documentary"
            }

            programs.add(
                EPGProgram(
                    id = "$channelId-program-$i",
                    title = showTitle,
                    description = description,
                    startTime = startTime,
                    endTime = endTime,
                    channelName = channelId,
                    category = genre
                )
            )

            // Each slot starts exactly where the previous one ended, so there are no gaps or
            // overlaps.
            startTime = endTime
        }

        return programs
    }

    /**
     * Parser state is held in local variables between events: a programme start tag resets it,
     * title and desc tags fill it, and the programme end tag emits a record. Any exception
     * discards everything parsed so far and returns an empty list.
     */
    private fun parseEPGXml(xml: String): List<EPGProgram> {
        return try {
            val factory = XmlPullParserFactory.newInstance()
            factory.isNamespaceAware = false
            val parser = factory.newPullParser()
            parser.setInput(StringReader(xml))

            val programs = mutableListOf<EPGProgram>()
            var currentChannelId: String? = null
            var startTimeMs: Long = 0
            var stopTimeMs: Long = 0
            var title: String? = null
            var desc: String? = null

            var event = parser.eventType
            while (event != org.xmlpull.v1.XmlPullParser.END_DOCUMENT) {
                when (event) {
                    org.xmlpull.v1.XmlPullParser.START_TAG -> {
                        when (parser.name.lowercase(Locale.getDefault())) {
                            "programme" -> {
                                currentChannelId = parser.getAttributeValue(null, "channel")
                                startTimeMs = parseXmlTvDate(parser.getAttributeValue(null, "start"))
                                stopTimeMs = parseXmlTvDate(parser.getAttributeValue(null, "stop"))
                                title = null
                                desc = null
                            }
                            "title" -> {
                                // nextText reads up to the matching end tag, so when a programme
                                // has several title or desc elements, the last one wins.
                                title = parser.nextText().trim()
                            }
                            "desc" -> {
                                desc = parser.nextText().trim()
                            }
                        }
                    }
                    org.xmlpull.v1.XmlPullParser.END_TAG -> {
                        if (parser.name.equals("programme", ignoreCase = true)) {
                            val cid = currentChannelId ?: ""
                            val t = title ?: ""
                            val d = desc ?: ""
                            // A programme is dropped if it has no channel or title, or if either
                            // timestamp failed to parse, because parseXmlTvDate reports failure as
                            // 0. Category is never filled from the XML.
                            if (cid.isNotEmpty() && t.isNotEmpty() && startTimeMs > 0 && stopTimeMs > 0) {
                                // The id is built from the channel and start time, so two entries
                                // for the same channel and start share an id.
                                programs.add(
                                    EPGProgram(
                                        id = "$cid-$startTimeMs",
                                        title = t,
                                        description = d,
                                        startTime = startTimeMs,
                                        endTime = stopTimeMs,
                                        channelName = cid,
                                        category = ""
                                    )
                                )
                            }
                        }
                    }
                }
                event = parser.next()
            }
            programs
        } catch (e: Exception) {
            Log.e(TAG, "XMLTV parsing error: ${e.message}", e)
            emptyList()
        }
    }

    /**
     * Tries each pattern in order and returns the first successful parse. Values without an offset
     * are read in the default time zone. A null, blank or unparseable value gives 0.
     */
    private fun parseXmlTvDate(value: String?): Long {
        if (value.isNullOrBlank()) return 0L
        val patterns = listOf(
            "yyyyMMddHHmmss Z",
            "yyyyMMddHHmmss",
            "yyyyMMddHHmm Z",
            "yyyyMMddHHmm"
        )
        for (p in patterns) {
            try {
                val sdf = java.text.SimpleDateFormat(p, Locale.US)
                val d = sdf.parse(value)
                return d?.time ?: 0L
            } catch (_: Exception) {
            }
        }
        return 0L
    }

    /**
     * A programme matches when its channel equals the key or contains it, ignoring case, so the
     * key "news" matches both "News" and "WorldNews.hd". When loading fails, the original cause is
     * replaced by a generic exception.
     */
    suspend fun getEPGForChannelFromXmlUrl(xmlUrl: String, channelKey: String): Result<List<EPGProgram>> {
        return try {
            val epgResult = loadEPGFromUrl(xmlUrl)
            if (epgResult.isSuccess) {
                val all = epgResult.getOrThrow()
                val filtered = all.filter {
                    it.channelName.equals(channelKey, ignoreCase = true) ||
                    it.channelName.contains(channelKey, ignoreCase = true)
                }
                Log.d(TAG, "Filter key='$channelKey' matched ${filtered.size} programmes")
                Result.success(filtered)
            } else {
                Log.e(TAG, "Failed to load EPG XML for filtering")
                Result.failure(Exception("Failed to load EPG XML"))
            }
        } catch (e: Exception) {
            // Rethrowing cancellation lets the calling coroutine stop instead of receiving it as
            // an ordinary failure.
            if (e is CancellationException) throw e
            Log.e(TAG, "Error filtering EPG for channel $channelKey", e)
            Result.failure(e)
        }
    }

    /**
     * Returns success with a possibly empty list on a 2xx response, and failure for other statuses
     * or for errors during the request or decompression.
     */
    suspend fun loadEPGFromUrl(url: String): Result<List<EPGProgram>> {
        return try {
            Log.d(TAG, "Loading EPG from URL: $url")

            val response = fetchResponse(url)

            // A non-2xx status becomes a failure straight away; fetchResponse does not retry on
            // these because no exception was thrown.
            if (response.status.value in 200..299) {
                val encoding = response.headers[HttpHeaders.ContentEncoding]
                val contentType = response.headers[HttpHeaders.ContentType]
                // Any one of three signals makes the body count as gzip: the Content-Encoding
                // header, the Content-Type header, or a URL ending in .gz.
                val isGzip = (encoding?.contains("gzip", ignoreCase = true) == true) ||
                        (contentType?.contains("gzip", ignoreCase = true) == true) ||
                        url.lowercase(Locale.getDefault()).endsWith(".gz")

                val xml = if (!isGzip) {
                    response.bodyAsText()
                } else {
                    Log.d(TAG, "Detected gzipped EPG, decompressing...")
                    // The whole compressed body is held in memory as bytes and then decompressed
                    // into a string in 8192-character chunks. InputStreamReader uses the platform
                    // default charset.
                    val bytes: ByteArray = response.body()
                    val gzStream = java.util.zip.GZIPInputStream(ByteArrayInputStream(bytes))
                    val reader = InputStreamReader(gzStream)
                    val sw = StringWriter()
                    val buf = CharArray(8192)
                    var read = reader.read(buf)
                    while (read >= 0) {
                        sw.write(buf, 0, read)
                        read = reader.read(buf)
                    }
                    gzStream.close()
                    sw.toString()
                }
                Log.d(TAG, "EPG XML content length: ${xml.length}")
                // Parse errors do not surface here, because parseEPGXml returns an empty list and
                // this method still reports success.
                val programs = parseEPGXml(xml)
                Log.d(TAG, "Parsed ${programs.size} programs from EPG XML")
                Result.success(programs)
            } else {
                Log.e(TAG, "Failed to load EPG from URL: ${response.status}")
                Result.failure(Exception("HTTP ${response.status.value}: ${response.status.description}"))
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Log.e(TAG, "Error loading EPG from URL", e)
            Result.failure(e)
        }
    }
}
