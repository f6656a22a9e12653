/*
 * Loads M3U playlist text into an okio Buffer, either by decoding a data: URL in place or by
 * downloading it over HTTP with Ktor. getM3uSource downloads with a VLC user agent and retries
 * once with a second user agent on a non-2xx status. If both fail, it tries each URL from
 * buildAlternateXtreamUrls in turn. Every failure path logs and returns null instead of throwing,
 * and logged URLs pass through redactCredentials.
 */
package com.example.flexiptv.data.remote

import android.util.Base64
import android.util.Log
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.prepareGet
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpHeaders
import kotlinx.coroutines.coroutineScope
import okio.Buffer
import java.net.URLDecoder

class M3uRemoteDataSource(private val httpClient: HttpClient) {

    private fun buildAlternateXtreamUrls(original: String): List<String> {
        if (!original.contains("get.php", ignoreCase = true)) return emptyList()
        // The insertion-ordered set drops duplicate candidates, which are tried in the order
        // added. For example, cleanedReplaced equals trailingCleaned when there was no m3u_plus.
        val results = mutableSetOf<String>()
        // Remove output query params
        val noOutput = original.replace(Regex("([&?])output=[^&]*&?", RegexOption.IGNORE_CASE), "$1")
        // Removing a param keeps its leading separator, so "?output=ts&type=m3u" becomes
        // "?type=m3u". A dangling "&" or "?" is left only when output was the last param, and this
        // line strips it.
        val trailingCleaned = noOutput.replace(Regex("[&?]$"), "")
        if (trailingCleaned != original) results.add(trailingCleaned)
        // Force type=m3u if type=m3u_plus
        val replaced = original.replace("type=m3u_plus", "type=m3u", ignoreCase = true)
        if (replaced != original) results.add(replaced)
        // Also apply on cleaned version
        val cleanedReplaced = trailingCleaned.replace("type=m3u_plus", "type=m3u", ignoreCase = true)
        if (cleanedReplaced != original) results.add(cleanedReplaced)
        val usernameMatch = Regex("username=([^&]+)", RegexOption.IGNORE_CASE).find(original)
        val passwordMatch = Regex("password=([^&]+)", RegexOption.IGNORE_CASE).find(original)
        if (usernameMatch != null && passwordMatch != null) {
            // Try constructing minimal /get.php URL without extra params
            val uname = usernameMatch.groupValues[1]
            val pwd = passwordMatch.groupValues[1]
            // The get.php check above ignores case but substringBefore does not. A URL written as
            // "GET.PHP" gives an empty base, so no minimal URL is added.
            val base = original.substringBefore("get.php", "").trimEnd('/')
            if (base.isNotEmpty()) {
                val minimal = base + "/get.php?username=" + uname + "&password=" + pwd + "&type=m3u"
                results.add(minimal)
            }
        }
        return results.toList()
    }

    // Hides the password query value before a URL is written to the log
    private fun redactCredentials(url: String): String =
        url.replace(Regex("password=([^&]+)", RegexOption.IGNORE_CASE), "password=***")

    /**
     * Returns null on every failure: a malformed data URL, a decode error, network exceptions, or
     * all HTTP attempts being non-2xx.
     */
    suspend fun getM3uSource(url: String): Buffer? {
        Log.d("M3uRemoteDataSource", "Starting download from URL: ${redactCredentials(url)}")
        if (url.startsWith("data:", ignoreCase = true)) {
            return try {
                // substringAfter is case-sensitive, so a "DATA:" prefix leaves the whole URL as
                // the payload. The metadata then still holds the ";base64" marker before the first
                // comma.
                val payload = url.substringAfter("data:", url)
                val commaIndex = payload.indexOf(',')
                if (commaIndex == -1) {
                    Log.e("M3uRemoteDataSource", "Invalid data URL: missing comma separator")
                    // This return inside the try exits getM3uSource directly with null.
                    return null
                }
                val metadata = payload.substring(0, commaIndex)
                val data = payload.substring(commaIndex + 1)
                val bytes = if (metadata.contains(";base64", ignoreCase = true)) {
                    Base64.decode(data, Base64.DEFAULT)
                } else {
                    // Non-base64 data is percent-decoded, and URLDecoder also turns "+" into a
                    // space.
                    val decoded = URLDecoder.decode(data, "UTF-8")
                    decoded.toByteArray(Charsets.UTF_8)
                }
                Log.d("M3uRemoteDataSource", "Loaded M3U content from data URL (${bytes.size} bytes)")
                Buffer().apply { write(bytes) }
            } catch (e: Exception) {
                Log.e("M3uRemoteDataSource", "Failed to parse data URL", e)
                null
            }
        }
        return try {
            // coroutineScope lets a successful alternate end the block early through
            // return@coroutineScope while still in the loop.
            coroutineScope {
                // attempt with VLC player UA
                var response: HttpResponse = httpClient.prepareGet(url) {
                    headers {
                        append(HttpHeaders.UserAgent, "VLC/3.0.18 LibVLC/3.0.18")
                        append(HttpHeaders.Accept, "*/*")
                        append(HttpHeaders.AcceptEncoding, "gzip, deflate")
                    }
                }.execute()
                // Only a non-2xx status triggers the second attempt. An exception thrown by
                // execute skips both the retry and the alternates and goes straight to the outer
                // catch.
                if (response.status.value !in 200..299) {
                    // Reading the error body is wrapped in runCatching so an unreadable body
                    // cannot abort the retry. The log keeps only the first 256 characters.
                    Log.w("M3uRemoteDataSource", "M3U attempt 1 failed: ${response.status}${runCatching { response.bodyAsText() }.getOrNull()?.let { ", body: ${it.take(256)}" } ?: ""}")
                    // retry with different UA
                    response = httpClient.prepareGet(url) {
                        headers {
                            append(HttpHeaders.UserAgent, "IPTVSmartersPlayer/3.0")
                            append(HttpHeaders.Accept, "*/*")
                            append(HttpHeaders.AcceptEncoding, "gzip, deflate")
                        }
                    }.execute()
                }
                if (response.status.value in 200..299) {
                    Log.d("M3uRemoteDataSource", "Successfully downloaded M3U content")
                    // The whole playlist is read into a String before being copied into the
                    // Buffer, so it is held in memory fully.
                    val content = response.body<String>()
                    Buffer().writeUtf8(content)
                } else {
                    Log.e("M3uRemoteDataSource", "HTTP error: ${response.status}${runCatching { response.bodyAsText() }.getOrNull()?.let { ", body: ${it.take(256)}" } ?: ""}")
                    // Try alternate constructed URLs
                    for (alt in buildAlternateXtreamUrls(url)) {
                        try {
                            Log.w("M3uRemoteDataSource", "Retrying with alternate URL: ${redactCredentials(alt)}")
                            val altResp: HttpResponse = httpClient.prepareGet(alt) {
                                headers {
                                    append(HttpHeaders.UserAgent, "VLC/3.0.18 LibVLC/3.0.18")
                                    append(HttpHeaders.Accept, "*/*")
                                    append(HttpHeaders.AcceptEncoding, "gzip, deflate")
                                }
                            }.execute()
                            if (altResp.status.value in 200..299) {
                                Log.d("M3uRemoteDataSource", "Alternate URL succeeded")
                                val altContent = altResp.body<String>()
                                return@coroutineScope Buffer().writeUtf8(altContent)
                            } else {
                                Log.w("M3uRemoteDataSource", "Alternate URL failed: ${altResp.status}${runCatching { altResp.bodyAsText() }.getOrNull()?.let { ", body: ${it.take(256)}" } ?: ""}")
                            }
                        } catch (e: Exception) {
                            Log.w("M3uRemoteDataSource", "Alternate download threw: ${e.message}")
                        }
                    }
                    // Reached when the alternate list is empty or every candidate failed.
                    null
                }
            }
        } catch (e: Exception) {
            // Catches exceptions from the first two requests and any failure while reading a
            // successful body.
            Log.e("M3uRemoteDataSource", "Download failed", e)
            null
        }
    }

    companion object
}
