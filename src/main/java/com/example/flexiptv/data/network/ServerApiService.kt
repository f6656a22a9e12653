/*
 * Looks up per-device settings on a server by MAC address: the playlist URL, the playlist status
 * with a content fingerprint, the EPG URL and a subtitle key. Each suspend method switches to
 * Dispatchers.IO, sends the same GET to the devices endpoint, and decodes the reply as a list of
 * Device. It keeps only entries whose mac_address equals the argument exactly, then takes the one
 * with the greatest last_seen. Methods returning Result turn non-2xx statuses and exceptions into
 * failures, while the nullable ones log the problem and return null. The demo URL builders make no
 * request and only format strings.
 */
package com.example.flexiptv.data.network

import android.util.Log

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * Holds no mutable state, so calls may overlap; everything comes from the injected client and the
 * base URL fixed when the instance is built.
 */
class ServerApiService(private val httpClient: HttpClient) {
    /**
     * ignoreUnknownKeys lets the server add fields that Device does not declare without
     * decodeFromString throwing.
     */
    private val json = Json { ignoreUnknownKeys = true }
    /**
     * Read once at construction, whereas BASE_URL reads the system property again on every access,
     * so the demo fallback URL can diverge from request URLs if the property changes later.
     */
    private val baseUrl = BASE_URL
    
    companion object {
        /**
         * Falls back to the built-in address when the flexiptv.server property is not set.
         */
        val BASE_URL: String get() = System.getProperty("flexiptv.server", "http://203.0.113.10:8080")
    }

    /**
     * Outcomes: success with a URL; success with null when nothing matches or the URL is empty;
     * failure on a non-2xx status, a bad body or a thrown error. The demo MAC instead gets the
     * fallback URL when no URL is found or a request throws.
     */
    suspend fun getPlaylistUrl(macAddress: String): Result<String?> = withContext(Dispatchers.IO) {
        // Demo MAC fallback URL for when server is unreachable or doesn't have the demo MAC
        val demoMacFallbackUrl = "$BASE_URL/get.php?username=demo&password=demo&type=m3u_plus"
        
        try {
            Log.d("ServerApi", "Checking playlist for MAC: $macAddress")
            val response = httpClient.get("$baseUrl/api.php?endpoint=devices&mac=$macAddress")
            
            if (response.status.isSuccess()) {
                val responseText = response.bodyAsText()
                Log.d("ServerApi", "Got devices response (${responseText.length} chars)")
                
                try {
                    val devices = json.decodeFromString<List<Device>>(responseText)
                    
                    Log.d("ServerApi", "Looking for MAC: $macAddress")
                    Log.d("ServerApi", "Available devices:")
                    devices.forEach { device ->
                        Log.d("ServerApi", "  MAC: ${device.mac_address}, last_seen: ${device.last_seen}")
                    }
                    
                    // Get all devices with matching MAC and select the one with latest last_seen
                    val matchingDevices = devices.filter { 
                        it.mac_address == macAddress
                    }
                    Log.d("ServerApi", "Found ${matchingDevices.size} matching devices for MAC: $macAddress")
                    
                    // last_seen values are compared as strings, with null treated as "" so it
                    // ranks below any non-empty value. An empty match list yields null, and on
                    // ties the first entry wins.
                    val latestDevice = matchingDevices.maxByOrNull { it.last_seen ?: "" }
                    
                    // The null-safe chain covers both "no matching device" and "device with null
                    // or empty m3u_url" in one test.
                    if (latestDevice?.m3u_url.isNullOrEmpty()) {
                        Log.d("ServerApi", "No M3U URL found for MAC: $macAddress")
                        
                        // If this is the demo MAC and it's not on the server, use the demo fallback URL
                        if (macAddress == "00:00:11:11:22:22") {
                            Log.w("ServerApi", "Demo MAC not found on server, using demo fallback URL")
                            // Success is returned even though the server answered, so callers
                            // cannot tell this apart from a real server URL.
                            Result.success(demoMacFallbackUrl)
                        } else {
                            Result.success(null)
                        }
                    } else {
                        Log.d("ServerApi", "Found M3U URL for MAC (last_seen: ${latestDevice?.last_seen}): ${latestDevice?.m3u_url}")
                        Result.success(latestDevice?.m3u_url)
                    }
                } catch (e: Exception) {
                    Log.e("ServerApi", "Failed to parse devices JSON", e)
                    Result.failure(e)
                }
            } else {
                // A non-2xx reply is reported as failure for every MAC, demo included.
                Log.e("ServerApi", "Playlist check failed: ${response.status}")
                Result.failure(Exception("Playlist check failed: ${response.status}"))
            }
        } catch (e: Exception) {
            Log.e("ServerApi", "Playlist check error: ${e.message}", e)
            
            // If this is the demo MAC and the server is unreachable, use the demo fallback URL
            if (macAddress == "00:00:11:11:22:22") {
                Log.w("ServerApi", "Server timeout, using demo fallback URL for demo MAC")
                Result.success(demoMacFallbackUrl)
            } else {
                Result.failure(e)
            }
        }
    }

    suspend fun checkPlaylistStatus(macAddress: String): Result<PlaylistCheckResponse> = withContext(Dispatchers.IO) {
        try {
            Log.d("ServerApi", "Checking playlist status for MAC: $macAddress")
            val response = httpClient.get("$baseUrl/api.php?endpoint=devices&mac=$macAddress")
            
            if (response.status.isSuccess()) {
                val responseText = response.bodyAsText()
                
                // Unlike getPlaylistUrl, a decode error here propagates to the outer catch and
                // becomes a failure.
                val devices = json.decodeFromString<List<Device>>(responseText)
                val matchingDevices = devices.filter { it.mac_address == macAddress }
                val latestDevice = matchingDevices.maxByOrNull { it.last_seen ?: "" }
                
                if (latestDevice?.m3u_url.isNullOrEmpty()) {
                    Result.success(PlaylistCheckResponse(has_playlist = false, m3u_url = null, playlistHash = null))
                } else {
                    // Fetch the M3U content to generate a hash for change detection
                    var playlistHash: String? = null
                    // This inner try keeps a failed playlist download from failing the whole
                    // check: the result still reports has_playlist true, with a null hash.
                    try {
                        val m3uResponse = httpClient.get(latestDevice?.m3u_url ?: "")
                        if (m3uResponse.status.isSuccess()) {
                            val m3uContent = m3uResponse.bodyAsText()
                            // Simple hash based on content length and first 100 chars
                            playlistHash = "${m3uContent.length}_${m3uContent.take(100).hashCode()}"
                        }
                    } catch (e: Exception) {
                        Log.w("ServerApi", "Could not fetch M3U for hash: ${e.message}")
                    }
                    
                    // playlistHash stays null when the download returned a non-2xx status or
                    // threw.
                    Result.success(PlaylistCheckResponse(has_playlist = true, m3u_url = latestDevice?.m3u_url, playlistHash = playlistHash))
                }
            } else {
                Result.failure(Exception("Playlist status check failed: ${response.status}"))
            }
        } catch (e: Exception) {
            Log.e("ServerApi", "Playlist status check error", e)
            Result.failure(e)
        }
    }

    /**
     * Returns null for every failure mode (bad status, decode error, network error, no match,
     * blank URL), so callers cannot tell them apart.
     */
    suspend fun getDeviceEpgUrl(macAddress: String): String? = withContext(Dispatchers.IO) {
        try {
            Log.d("ServerApi", "Getting epg_url for MAC: $macAddress")
            val response = httpClient.get("$baseUrl/api.php?endpoint=devices&mac=$macAddress")
            
            if (response.status.isSuccess()) {
                val responseText = response.bodyAsText()
                
                val devices = json.decodeFromString<List<Device>>(responseText)
                
                // Get all devices with matching MAC and select the one with latest last_seen
                val matchingDevices = devices.filter { it.mac_address == macAddress }
                val latestDevice = matchingDevices.maxByOrNull { it.last_seen ?: "" }
                
                // A blank or empty epg_url is treated the same as a missing one.
                val epgUrl = latestDevice?.epg_url?.takeIf { it.isNotBlank() }
                
                if (epgUrl != null) {
                    Log.d("ServerApi", "Found epg_url for MAC $macAddress: $epgUrl")
                } else {
                    Log.d("ServerApi", "No epg_url for MAC $macAddress - EPG data not available")
                }
                
                epgUrl
            } else {
                Log.e("ServerApi", "Failed to get epg_url: ${response.status}")
                null
            }
        } catch (e: Exception) {
            Log.e("ServerApi", "Error getting epg_url: ${e.message}", e)
            null
        }
    }
    
    /**
     * Success means only that the devices endpoint answered with a 2xx status; the body is never
     * read or decoded.
     */
    suspend fun registerDevice(macAddress: String): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            Log.d("ServerApi", "Registering device with MAC: $macAddress")
            val response = httpClient.get("$baseUrl/api.php?endpoint=devices&mac=$macAddress")
            
            if (response.status.isSuccess()) {
                Log.d("ServerApi", "Device registration check successful")
                Result.success(Unit)
            } else {
                Log.e("ServerApi", "Registration check failed: ${response.status}")
                Result.failure(Exception("Registration check failed: ${response.status}"))
            }
        } catch (e: Exception) {
            Log.e("ServerApi", "Registration error", e)
            Result.failure(e)
        }
    }
    
    // Demo Playlist URLs
    fun getDemoPlaylistUrl(macAddress: String): String {
        // The MAC is placed into the path unchanged, and these builders never contact the server.
        return "$baseUrl/demo/$macAddress/playlist.m3u"
    }
    
    fun getDemoVodUrl(macAddress: String): String {
        return "$baseUrl/demo/$macAddress/vod.m3u"
    }
    
    fun getDemoSeriesUrl(macAddress: String): String {
        return "$baseUrl/demo/$macAddress/series.m3u"
    }
    
    /**
     * Uses the same lookup and selection as getDeviceEpgUrl. A blank key, no matching device or
     * any error all give null.
     */
    suspend fun getDeviceOpenSubKey(macAddress: String): String? {
        return withContext(Dispatchers.IO) {
            try {
                Log.d("ServerApi", "Getting opensub_key for MAC: $macAddress")
                val response = httpClient.get("$baseUrl/api.php?endpoint=devices&mac=$macAddress")
                
                if (response.status.isSuccess()) {
                    val responseText = response.bodyAsText()
                    
                    val devices = json.decodeFromString<List<Device>>(responseText)
                    
                    // Get all devices with matching MAC and select the one with latest last_seen
                    val matchingDevices = devices.filter { it.mac_address == macAddress }
                    val latestDevice = matchingDevices.maxByOrNull { it.last_seen ?: "" }
                    
                    // Unlike the epg branch, the key itself is never logged; the log records only
                    // whether one was found.
                    val apiKey = latestDevice?.opensub_key?.takeIf { it.isNotBlank() }
                    if (apiKey != null) {
                        Log.d("ServerApi", "Found opensub_key for MAC $macAddress")
                    } else {
                        Log.d("ServerApi", "No opensub_key for MAC $macAddress - skipping OpenSubtitles search")
                    }
                    apiKey
                } else {
                    Log.e("ServerApi", "Failed to get opensub_key: ${response.status}")
                    null
                }
            } catch (e: Exception) {
                Log.e("ServerApi", "Error getting opensub_key: ${e.message}", e)
                null
            }
        }
    }
    
}
