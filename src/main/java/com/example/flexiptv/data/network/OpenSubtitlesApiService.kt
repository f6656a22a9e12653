/*
 * Fetches subtitle lists and subtitle text from two sources: the app's own server through an
 * api.php endpoint, and the OpenSubtitles REST API using a per-device key obtained from
 * ServerApiService. Every public method is a suspend function that returns a Result instead of
 * throwing, and logs each step. searchAllSources merges the server search with
 * searchOpenSubtitles. OpenSubtitles entries carry the numeric file id in SubtitleInfo.id, which
 * is the fileId that downloadOpenSubtitle and downloadOpenSubtitleWithServerKey take. An
 * OpenSubtitles download needs two requests: a POST that returns a link, then a GET of that link.
 */
package com.example.flexiptv.data.network

import android.util.Log

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess

import kotlinx.serialization.json.Json

/**
 * Keeps no state between calls beyond the two injected clients; ServerApiService is used only to
 * look up the device's OpenSubtitles key by MAC.
 */
class OpenSubtitlesApiService(
    private val httpClient: HttpClient,
    private val serverApiService: ServerApiService
) {
    companion object {
        private const val TAG = "OpenSubtitlesApiService"
        /**
         * Declared with a getter, so the system property is read on every access; setting
         * "flexiptv.opensubtitles" at runtime redirects later OpenSubtitles calls, otherwise the
         * built-in default base is used.
         */
        private val OPENSUBTITLES_BASE_URL get() = System.getProperty("flexiptv.opensubtitles", "https://api.opensubtitles.com/api/v1")
    }

    /**
     * Searches subtitles on the server for the given query
     */
    suspend fun searchSubtitles(baseUrl: String, mac: String, query: String): Result<List<SubtitleInfo>> {
        return try {
            Log.d(TAG, "Searching subtitles for: $query")

            // The server picks the operation from the endpoint parameter, mac identifies the
            // device and query is the free-text search; Ktor URL-encodes each value.
            val response: HttpResponse = httpClient.get("$baseUrl/api.php") {
                parameter("endpoint", "subtitles")
                parameter("mac", mac)
                parameter("query", query)
            }

            // Only an exact 200 counts as success here; any other status, including other 2xx
            // codes, becomes a failure carrying the code and reason phrase.
            if (response.status.value == 200) {
                val jsonString = response.bodyAsText()
                Log.d(TAG, "Subtitles API response: $jsonString")
                // Uses the default Json instance, so a body containing a key not declared on
                // SubtitlesResponse throws, and the catch below turns that into a failure.
                val subtitlesResponse = Json.decodeFromString<SubtitlesResponse>(jsonString)
                Log.d(TAG, "Found ${subtitlesResponse.subtitles.size} subtitles for $query")
                Result.success(subtitlesResponse.subtitles)
            } else {
                Log.e(TAG, "Subtitles API error: ${response.status}")
                Result.failure(Exception("HTTP ${response.status.value}: ${response.status.description}"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error searching subtitles for $query", e)
            Result.failure(e)
        }
    }

    /**
     * Downloads a subtitle file from the given URL
     */
    suspend fun downloadSubtitle(url: String): Result<String> {
        return try {
            Log.d(TAG, "Downloading subtitle from: $url")

            // The url is requested as given, with no extra headers or parameters, and the whole
            // body is returned as text.
            val response: HttpResponse = httpClient.get(url)

            if (response.status.value == 200) {
                val content = response.bodyAsText()
                Log.d(TAG, "Downloaded subtitle content (${content.length} characters)")
                Result.success(content)
            } else {
                Log.e(TAG, "Subtitle download error: ${response.status}")
                Result.failure(Exception("HTTP ${response.status.value}: ${response.status.description}"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error downloading subtitle from $url", e)
            Result.failure(e)
        }
    }

    /**
     * Searches subtitles from all sources: server and OpenSubtitles (using device key)
     */
    suspend fun searchAllSources(baseUrl: String, mac: String, query: String): Result<List<SubtitleInfo>> {
        val allSubtitles = mutableListOf<SubtitleInfo>()

        // A failure from either source is only logged, so the other source's results still come
        // back; for example, a server error plus 3 OpenSubtitles hits gives a success with 3
        // items. Only an exception thrown outside the folds, such as one from getDeviceOpenSubKey,
        // reaches the catch, and then results already collected are discarded.
        return try {
            // 1. Server API
            searchSubtitles(baseUrl, mac, query).fold(
                onSuccess = { serverSubs ->
                    allSubtitles.addAll(serverSubs)
                    Log.d(TAG, "Added ${serverSubs.size} subtitles from server")
                },
                onFailure = { error ->
                    Log.w(TAG, "Server subtitles failed: ${error.message}")
                }
            )

            // 2. OpenSubtitles.com (using the key configured on the server for this device)
            val opensubKey = serverApiService.getDeviceOpenSubKey(mac)
            // A null, empty or whitespace-only key skips OpenSubtitles entirely, leaving only the
            // server results, which may be an empty success.
            if (opensubKey.isNullOrBlank()) {
                Log.d(TAG, "No opensub_key for MAC $mac - skipping OpenSubtitles search")
            } else {
                searchOpenSubtitles(query, opensubKey).fold(
                    onSuccess = { openSubs ->
                        allSubtitles.addAll(openSubs)
                        Log.d(TAG, "Added ${openSubs.size} subtitles from OpenSubtitles.com")
                    },
                    onFailure = { error ->
                        Log.w(TAG, "OpenSubtitles failed: ${error.message}")
                    }
                )
            }

            Log.d(TAG, "Total subtitles found: ${allSubtitles.size}")
            // Server entries come first, then OpenSubtitles entries, each in the order its source
            // returned them; duplicates across the two sources are kept.
            Result.success(allSubtitles)

        } catch (e: Exception) {
            Log.e(TAG, "Error searching all subtitle sources", e)
            Result.failure(e)
        }
    }

    /**
     * Downloads OpenSubtitles content for a specific file id (via API Key)
     */
    suspend fun downloadOpenSubtitle(fileId: String, apiKey: String): Result<String> {
        return try {
            Log.d(TAG, "Downloading subtitle from OpenSubtitles: $fileId")

            // First step: get the actual download link
            val payload = """{"file_id": ${fileId.toIntOrNull() ?: 0}}"""
            // The payload embeds fileId as a bare JSON number; a fileId that is not a valid Int,
            // such as "abc" or "3000000000", is sent as 0.
            Log.d(TAG, "Download payload: $payload")

            // The body is the hand-built string, with Api-Key carrying the device key and the JSON
            // content type added as a plain header.
            val response: HttpResponse = httpClient.post("$OPENSUBTITLES_BASE_URL/download") {
                headers {
                    append("Api-Key", apiKey)
                    append("Content-Type", "application/json")
                    append("User-Agent", "FlexIPTV v1.0")
                }
                setBody(payload)
            }

            Log.d(TAG, "Download response status: ${response.status}")
            Log.d(TAG, "Download response headers: ${response.headers}")

            // isSuccess accepts any 2xx status, unlike the exact-200 checks in the server methods.
            if (response.status.isSuccess()) {
                // The link from this response is fetched with a plain GET and no Api-Key header.
                // Its status is checked separately, so a link that fails to download still yields
                // a failure.
                val downloadResponse = response.body<DownloadResponse>()
                Log.d(TAG, "Got download link: ${downloadResponse.link}")

                // Second step: download the actual file from link
                val fileResponse: HttpResponse = httpClient.get(downloadResponse.link)

                if (fileResponse.status.isSuccess()) {
                    // The file text is returned unchanged as a String, in whatever subtitle format
                    // the link serves.
                    val vttContent = fileResponse.bodyAsText()
                    Log.d(TAG, "Downloaded subtitle content (${vttContent.length} characters)")
                    Result.success(vttContent)
                } else {
                    Log.e(TAG, "Subtitle file download error: ${fileResponse.status}")
                    Result.failure(Exception("Subtitle download error: ${fileResponse.status}"))
                }
            } else {
                Log.e(TAG, "Download link error: ${response.status}")
                Result.failure(Exception("Download link error: ${response.status}"))
            }

        } catch (e: Exception) {
            Log.e(TAG, "Error downloading subtitle", e)
            Result.failure(e)
        }
    }

    /**
     * Searches subtitles on OpenSubtitles.com with device-specific API key.
     */
    suspend fun searchOpenSubtitles(query: String, apiKey: String, languages: List<String>? = null): Result<List<SubtitleInfo>> {
        return try {
            Log.d(TAG, "Searching OpenSubtitles for: $query, languages: $languages")

            val response: HttpResponse = httpClient.get("$OPENSUBTITLES_BASE_URL/subtitles") {
                headers {
                    append("Api-Key", apiKey)
                    append("Content-Type", "application/json")
                    append("User-Agent", "FlexIPTV v1.0")
                }
                parameter("query", query)
                // languages is added only when it is non-null and non-empty, joined with commas;
                // for example, ["en","de"] becomes languages=en,de.
                languages?.let {
                    if (it.isNotEmpty()) {
                        parameter("languages", it.joinToString(","))
                    }
                }
            }

            if (response.status.isSuccess()) {
                // Parse errors are caught here rather than by the outer catch, so a 2xx response
                // with an unexpected body yields a success with an empty list. Network errors and
                // non-2xx statuses still yield a failure.
                try {
                    val openSubsResponse = response.body<OpenSubtitlesResponse>()
                    Log.d(TAG, "Found ${openSubsResponse.data.size} subtitles from OpenSubtitles for '$query'")

                    // Convert OpenSubtitles response to SubtitleInfo format
                    val subtitles = openSubsResponse.data.mapNotNull { item ->
                        val files = item.attributes.files
                        // Only the first file of each result is used; an item whose files is null
                        // or empty is dropped by mapNotNull, so the list can be shorter than data.
                        val fileInfo = files?.firstOrNull()
                        fileInfo?.let {
                            // id holds the file id, the fileId later passed to
                            // downloadOpenSubtitle.
                            SubtitleInfo(
                                id = it.file_id.toString(), // Store file_id for download
                                language = item.attributes.language,
                                languageName = getLanguageName(item.attributes.language),
                                filename = it.file_name,
                                downloadUrl = item.attributes.url,
                                encoding = "UTF-8",
                                hearingImpaired = item.attributes.hearing_impaired,
                                source = "OpenSubtitles.com"
                            )
                        }
                    }

                    Result.success(subtitles)
                } catch (jsonError: Exception) {
                    Log.e(TAG, "JSON parsing error from OpenSubtitles", jsonError)
                    Log.w(TAG, "OpenSubtitles failed: ${jsonError.message}")
                    Result.success(emptyList())
                }
            } else {
                Log.e(TAG, "OpenSubtitles API error: ${response.status}")
                Result.failure(Exception("OpenSubtitles API error: ${response.status}"))
            }

        } catch (e: Exception) {
            Log.e(TAG, "Error searching OpenSubtitles", e)
            Result.failure(e)
        }
    }

    /**
     * Maps a fixed set of two-letter codes, case-insensitively, to native display names; any other
     * code is returned uppercased, so "nl" becomes "NL" and "pt-BR" becomes "PT-BR".
     */
    private fun getLanguageName(languageCode: String): String {
        return when (languageCode.lowercase()) {
            "en" -> "English"
            "ru" -> "Русский"
            "de" -> "Deutsch"
            "fr" -> "Français"
            "es" -> "Español"
            "it" -> "Italiano"
            "pt" -> "Português"
            "bg" -> "Български"
            "mk" -> "Македонски"
            "sr" -> "Srpski"
            "hr" -> "Hrvatski"
            "sl" -> "Slovenščina"
            "bs" -> "Bosanski"
            else -> languageCode.uppercase()
        }
    }

    /**
     * Downloads an OpenSubtitles file using the OpenSubtitles key configured on the server for this MAC.
     */
    suspend fun downloadOpenSubtitleWithServerKey(baseUrl: String, mac: String, fileId: String): Result<String> {
        // The key is looked up on every call, not cached here. getDeviceOpenSubKey is called
        // outside any try, so an exception it throws reaches the caller instead of becoming a
        // failure Result.
        val key = serverApiService.getDeviceOpenSubKey(mac)
        // A null or blank key fails with IllegalStateException before any network request;
        // otherwise the result is whatever downloadOpenSubtitle returns.
        return if (key.isNullOrBlank()) {
            Result.failure(IllegalStateException("OpenSubtitles key not configured for this device"))
        } else {
            downloadOpenSubtitle(fileId, key)
        }
    }
}
