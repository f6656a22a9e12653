/*
 * Looks up subscription details for an IPTV playlist URL and turns them into a LicenseDisplayInfo.
 * getLicenseInfo first checks whether the URL carries Xtream-style credentials, either as query
 * parameters or as a /c/user/pass path. If it does, it queries player_api.php on the derived
 * server and maps the XtreamResponse. Otherwise it downloads the playlist and searches it for an
 * embedded JSON object that decodes as M3UResponse. Both mappings use remainingDays and
 * formatExpireDate for the expiry field. Every failure (non-2xx status, empty body, parse error or
 * exception) ends in getDefaultLicenseInfo, so callers always get a value.
 */
package com.example.flexiptv.data.service

import android.util.Log
import com.example.flexiptv.domain.model.LicenseDisplayInfo
import com.example.flexiptv.domain.model.M3UResponse
import com.example.flexiptv.domain.model.XtreamResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Request
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * LicenseService - Fetches and parses IPTV license information
 * Handles both standalone API calls and embedded M3U-JSON parsing
 */
class LicenseService {

    /**
     * One client is reused by getLicenseInfo and tryXtreamAPI. Its calls use the blocking
     * execute(), which is why both of those methods switch to Dispatchers.IO.
     */
    private val httpClient = OkHttpClient()
    
    /**
     * Shared by both decoders, so these flags apply alike to player_api.php replies and to JSON
     * found inside playlists.
     */
    private val json = Json {
        ignoreUnknownKeys = true  // Skip fields not present in the models
        isLenient = true          // More forgiving parsing
        coerceInputValues = true  // Invalid values fall back to defaults
    }

    /**
     * Fetch license information from IPTV server
     * Handles both Xtream API and M3U-embedded license info
     */
    suspend fun getLicenseInfo(primaryUrl: String): LicenseDisplayInfo = withContext(Dispatchers.IO) {
        // Any exception from extraction, the request or parsing lands in the catch below and
        // yields the default info, so failures reach the caller as that value rather than as
        // exceptions.
        try {
            Log.d("LicenseService", "Getting license info for M3U URL: $primaryUrl")
            
            // First, try to extract Xtream API info and call player_api.php
            val xtreamInfo = extractXtreamInfo(primaryUrl)
            // Once credentials are found, the result comes from the API alone. If that call fails,
            // the playlist is not downloaded as a fallback, because tryXtreamAPI returns the
            // default info itself.
            if (xtreamInfo != null) {
                Log.d("LicenseService", "Extracted Xtream info, trying player_api.php")
                // tryXtreamAPI receives the raw URL and runs the extraction again instead of
                // taking xtreamInfo.
                return@withContext tryXtreamAPI(primaryUrl)
            }
            
            // Fallback: Fetch M3U content and look for embedded JSON license info
            Log.d("LicenseService", "No Xtream info found, fetching M3U to parse for license info")
            val request = Request.Builder().apply {
                url(primaryUrl)
                addHeader("User-Agent", "FlexIPTV/1.0")
            }.build()
            
            val response = httpClient.newCall(request).execute()
            val statusCode = response.code
            // string() reads the whole body into memory. A null body becomes null here and is
            // treated like an empty one by the check below.
            val responseBody = response.body?.string()
            
            Log.d("LicenseService", "Response code: $statusCode")
            Log.d("LicenseService", "Response headers: ${response.headers}")
            Log.d("LicenseService", "Response body length: ${responseBody?.length ?: 0}")
            
            // A non-2xx status (e.g. 404) and an empty body both return the default without any
            // parsing.
            if (statusCode !in 200..299 || responseBody.isNullOrEmpty()) {
                Log.e("LicenseService", "Failed to fetch M3U: $statusCode")
                return@withContext getDefaultLicenseInfo()
            }
            
            // Parse M3U content for embedded license JSON
            Log.d("LicenseService", "Parsing M3U content for embedded license info...")
            val licenseInfo = parseM3UForLicense(responseBody, primaryUrl)
            Log.d("LicenseService", "Parsed license info: $licenseInfo")
            return@withContext licenseInfo
            
        } catch (e: Exception) {
            Log.e("LicenseService", "Error getting license info", e)
            return@withContext getDefaultLicenseInfo()
        }
    }
    
    /**
     * Extract Xtream API connection info from M3U URLs
     */
    data class XtreamExtractedInfo(
        val serverUrl: String,
        val username: String,
        val password: String
    )
    
    private fun extractXtreamInfo(primaryUrl: String): XtreamExtractedInfo? {
        try {
            // Pattern for: http://ip:port/get.php?username=X&password=Y&type=m3u...
            if (primaryUrl.contains("username=") && primaryUrl.contains("password=")) {
                // [^&]+ stops at the next &, so the value excludes the parameters that follow.
                // Values are taken as written, with no URL decoding.
                val usernameMatch = Regex("username=([^&]+)").find(primaryUrl)
                val passwordMatch = Regex("password=([^&]+)").find(primaryUrl)
                
                // If either regex finds no value despite the contains checks (e.g.
                // "username=&..."), execution falls through to the /c/ check.
                if (usernameMatch != null && passwordMatch != null) {
                    // The URL is cut at whichever endpoint name appears, then everything after the
                    // last slash is dropped. For a URL with neither name, substringBefore returns
                    // it unchanged and only the last path segment is removed.
                    val baseUrl = primaryUrl.substringBefore("get.php").substringBefore("player_api.php")
                    return XtreamExtractedInfo(
                        serverUrl = baseUrl.substringBeforeLast('/'),
                        username = usernameMatch.groupValues[1],
                        password = passwordMatch.groupValues[1]
                    )
                }
            }
            
            // Pattern for: http://ip:port/c/username/password/...
            if (primaryUrl.contains("/c/")) {
                // split takes the text after the first "/c/". Its first two slash-separated
                // segments are the username and password, so at least two segments are required.
                val pathParts = primaryUrl.split("/c/").getOrNull(1)?.split("/")
                if (pathParts != null && pathParts.size >= 2) {
                    val baseUrl = primaryUrl.substringBefore("/c/")
                    return XtreamExtractedInfo(
                        serverUrl = baseUrl,
                        username = pathParts[0],
                        password = pathParts[1]
                    )
                }
            }
        } catch (e: Exception) {
            Log.e("LicenseService", "Error extracting Xtream info", e)
        }
        
        /**
         * Reached both when no pattern matches and after a logged exception, so the caller cannot
         * tell the two cases apart.
         */
        return null
    }
    
    /**
     * Try Xtream Codes API player_api.php endpoint
     */
    private suspend fun tryXtreamAPI(primaryUrl: String): LicenseDisplayInfo = withContext(Dispatchers.IO) {
        // Extracts the credentials again from the URL. A null result here returns the default
        // before any request is made.
        val xtreamInfo = extractXtreamInfo(primaryUrl) ?: return@withContext getDefaultLicenseInfo()
        
        try {
            // The credentials are inserted into the query string as extracted, with no encoding
            // added.
            val apiUrl = "${xtreamInfo.serverUrl}/player_api.php?username=${xtreamInfo.username}&password=${xtreamInfo.password}"
            Log.d("LicenseService", "Calling Xtream API: ${xtreamInfo.serverUrl}/player_api.php")
            
            val request = Request.Builder().apply {
                url(apiUrl)
                addHeader("User-Agent", "FlexIPTV/1.0")
            }.build()
            
            val response = httpClient.newCall(request).execute()
            val statusCode = response.code
            val responseBody = response.body?.string()
            
            Log.d("LicenseService", "Xtream API response code: $statusCode")
            Log.d("LicenseService", "Xtream API response: $responseBody")
            
            // Only a 2xx reply with a non-empty body is decoded. A decode failure is logged and
            // falls through to the default return below, the same as a failed status.
            if (statusCode in 200..299 && !responseBody.isNullOrEmpty()) {
                try {
                    val xtreamResponse = json.decodeFromString<XtreamResponse>(responseBody)
                    Log.d("LicenseService", "Successfully parsed Xtream response: $xtreamResponse")
                    return@withContext convertXtreamResponseToDisplay(xtreamResponse, xtreamInfo.serverUrl)
                } catch (e: Exception) {
                    Log.e("LicenseService", "Failed to parse Xtream API response", e)
                }
            } else {
                Log.e("LicenseService", "Xtream API call failed: $statusCode")
            }
        } catch (e: Exception) {
            Log.e("LicenseService", "Error trying Xtream API", e)
        }
        
        return@withContext getDefaultLicenseInfo()
    }
    
    /**
     * Convert Xtream API response to display format
     */
    private fun convertXtreamResponseToDisplay(response: XtreamResponse, serverUrl: String): LicenseDisplayInfo {
        // Either section may be absent. Each field below then falls back to "Unknown", 0 or false,
        // and the server URL falls back to the one derived from the playlist link.
        val userInfo = response.user_info
        val serverInfo = response.server_info
        
        val username = userInfo?.username ?: "Unknown"
        val status = userInfo?.status ?: "Unknown"
        val expireDate = userInfo?.expDate ?: "Unknown"
        // Counts arrive as strings. A non-numeric value such as "unlimited" becomes 0 through
        // toIntOrNull, the same as a missing value.
        val maxConnections = userInfo?.maxConnections?.toIntOrNull() ?: 0
        val activeConnections = userInfo?.activeCons?.toIntOrNull() ?: 0
        // Only the exact string "1" marks a trial; "true" or "0" gives false.
        val isTrial = userInfo?.isTrial == "1"
        val finalServerInfo = serverInfo?.url ?: serverUrl
        
        // Calculate days remaining
        val daysRemaining = remainingDays(expireDate)
        
        // auth=1 and status=Active means the service is active
        val isActive = userInfo?.auth == 1 && status.equals("Active", ignoreCase = true)
        
        Log.d("LicenseService", "Converted Xtream response - Status: $status, Auth: ${userInfo?.auth}, Active: $isActive")
        
        // The raw expireDate feeds remainingDays, while the displayed value is the reformatted
        // one.
        return LicenseDisplayInfo(
            username = username,
            status = status,
            expireDate = formatExpireDate(expireDate),
            remainingDays = daysRemaining,
            maxConnections = maxConnections,
            activeConnections = activeConnections,
            isTrial = isTrial,
            serverUrl = finalServerInfo,
            isActive = isActive
        )
    }
    
    /**
     * Parse M3U content to extract embedded license JSON blob
     */
    private fun parseM3UForLicense(m3uContent: String, primaryUrl: String): LicenseDisplayInfo {
        // Scans in two passes: first commented lines (#...) that hold a brace, then flat JSON
        // objects anywhere in the text. The first object that decodes as M3UResponse wins, and any
        // later ones are ignored.
        try {
            Log.d("LicenseService", "Parsing M3U content, length: ${m3uContent.length}")
            
            val lines = m3uContent.lines()
            Log.d("LicenseService", "M3U has ${lines.size} lines")
            
            // Look for metadata lines that contain embedded JSON
            for (lineIndex in lines.indices) {
                val line = lines[lineIndex]
                
                // Look specifically for lines starting with # that contain JSON
                if (line.trim().startsWith("#") && line.contains("{")) {
                    Log.d("LicenseService", "Found potential JSON line: $line")
                    
                    // Find JSON content between the first { and the last }
                    val startIndex = line.indexOf("{")
                    // lastIndexOf returns -1 when there is no closing brace, which makes endIndex
                    // 0, and the check below rejects that.
                    val endIndex = line.lastIndexOf("}") + 1
                    
                    if (startIndex >= 0 && endIndex > startIndex) {
                        // Spanning from the first { to the last } keeps nested objects whole. If
                        // the span is not one valid object, decoding fails and the loop moves on
                        // to the next line.
                        val jsonStr = line.substring(startIndex, endIndex)
                        Log.d("LicenseService", "Extracted JSON: $jsonStr")
                        
                        // Try to parse as license info
                        try {
                            val licenseData = json.decodeFromString<M3UResponse>(jsonStr)
                            Log.d("LicenseService", "Successfully parsed M3UResponse: $licenseData")
                            return licenseData.toDisplayInfo(primaryUrl)
                        } catch (e: Exception) {
                            Log.d("LicenseService", "Failed to parse JSON from line: $line", e)
                            // Continue searching
                        }
                    }
                }
            }
            
            // Also try to find standalone JSON blocks that might not be in # lines
            Log.d("LicenseService", "Looking for standalone JSON blocks...")
            // Matches only brace pairs that contain no inner brace and at least one quoted string,
            // such as {"status":"Active"}. Objects holding nested objects are not matched whole.
            // This pass also rescans the # lines already tried above.
            val jsonPattern = Regex("\\{[^{}]*\"[^\"]*\"[^{}]*\\}")
            val matches = jsonPattern.findAll(m3uContent)
            
            for (match in matches) {
                Log.d("LicenseService", "Found JSON match: ${match.value}")
                try {
                    val licenseData = json.decodeFromString<M3UResponse>(match.value)
                    Log.d("LicenseService", "Successfully parsed standalone JSON: $licenseData")
                    return licenseData.toDisplayInfo(primaryUrl)
                } catch (e: Exception) {
                    Log.d("LicenseService", "Failed to parse JSON block: ${match.value}", e)
                    continue
                }
            }
            
        } catch (e: Exception) {
            Log.e("LicenseService", "Error parsing M3U for license", e)
        }
        
        // Return default if no JSON found
        Log.d("LicenseService", "No license info found in M3U, returning default")
        return getDefaultLicenseInfo()
    }
    
    /**
     * Convert M3UResponse to LicenseDisplayInfo
     */
    private fun M3UResponse.toDisplayInfo(primaryUrl: String): LicenseDisplayInfo {
        // Extract info from whichever field is present
        val licenseInfo = this.licenseInfo
        // Each field takes the first non-null value in the order licenseInfo, then
        // xtremeCodesInfo, then userInfo, then a literal default. A later section holding a
        // different value is ignored.
        val xtremeCodesInfo = this.xtremeCodesInfo
        val userInfo = this.userInfo
        val serverInfo = this.serverInfo
        
        val username = licenseInfo?.username ?: xtremeCodesInfo?.username ?: userInfo?.username ?: "Unknown"
        val status = licenseInfo?.status ?: xtremeCodesInfo?.status ?: userInfo?.status ?: "Unknown"
        val expireDate = licenseInfo?.expireDate ?: xtremeCodesInfo?.expireDate ?: userInfo?.expDate ?: "Unknown"
        val maxConnections = licenseInfo?.maxConnections ?: xtremeCodesInfo?.maxConnections?.toIntOrNull() ?: userInfo?.maxConnections?.toIntOrNull() ?: 0
        // activeConnections has no xtremeCodesInfo source, so it goes straight from licenseInfo to
        // userInfo.
        val activeConnections = licenseInfo?.activeConnections ?: userInfo?.activeCons?.toIntOrNull() ?: 0
        val isTrial = licenseInfo?.isTrial ?: xtremeCodesInfo?.isTrial ?: (userInfo?.isTrial == "1")
        // Falls back to the playlist URL itself, not to a server root derived from it as the
        // Xtream path does.
        val serverInfoUrl = serverInfo?.url ?: primaryUrl
        
        // Calculate days remaining based on expire date
        val daysRemaining = remainingDays(expireDate)
        
        // Determine if active
        val isActive = status.equals("Active", ignoreCase = true) || status == "1"
        
        // Unlike the Xtream mapping, activity here depends on status alone ("Active" in any case,
        // or "1"), with no auth check.
        return LicenseDisplayInfo(
            username = username,
            status = status,
            expireDate = formatExpireDate(expireDate),
            remainingDays = daysRemaining,
            maxConnections = maxConnections,
            activeConnections = activeConnections,
            isTrial = isTrial,
            serverUrl = serverInfoUrl,
            isActive = isActive
        )
    }
    
    /**
     * Calculate remaining days from expire date with support for various timestamp formats
     */
    private fun remainingDays(expireDateStr: String): Int {
        // The result is whole days, truncated toward zero: 36 hours left gives 1, 12 hours past
        // expiry gives 0 and 36 hours past gives -1. Input that cannot be parsed also gives 0.
        try {
            if (expireDateStr.isBlank() || expireDateStr == "Unknown") return 0
            
            // Try different date formats
            val formats = listOf(
                "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd",
                "dd-MM-yyyy HH:mm:ss",
                "dd-MM-yyyy"
            )
            
            // Patterns are tried in order and the first that parses wins. parse need not consume
            // the whole string, so "yyyy-MM-dd" would also accept a value with a time but drop the
            // time; putting the longer pattern first keeps it.
            for (format in formats) {
                try {
                    // Strict, so a day-first date fails the year-first patterns instead of being
                    // read with its fields swapped.
                    val sdf = SimpleDateFormat(format, Locale.getDefault()).apply { isLenient = false }
                    val expireDate = sdf.parse(expireDateStr)
                    if (expireDate != null) {
                        val today = Date()
                        val diffInMillis = expireDate.time - today.time
                        // 1000*60*60*24 = 86,400,000, which fits in an Int and is widened to Long
                        // for the division.
                        return (diffInMillis / (1000 * 60 * 60 * 24)).toInt()
                    }
                } catch (e: Exception) {
                    continue
                }
            }
            
            // If timestamp, try to parse as Unix timestamp
            if (expireDateStr.toLongOrNull() != null) {
                // Every pattern needs a '-', so a plain number fails them all and lands here. It
                // is read as seconds, so "86400" means one day after the epoch.
                val timestamp = expireDateStr.toLong()
                val expireDate = Date(timestamp * 1000) // Convert to milliseconds
                val today = Date()
                val diffInMillis = expireDate.time - today.time
                return (diffInMillis / (1000 * 60 * 60 * 24)).toInt()
            }
            
        } catch (e: Exception) {
            Log.e("LicenseService", "Error calculating remaining days", e)
        }
        
        return 0
    }
    
    /**
     * Format expire date to readable string
     */
    private fun formatExpireDate(expireDateStr: String): String {
        // Takes the same inputs as remainingDays, but the timestamp check comes first and any
        // unmatched string is returned unchanged. For example, "Unlimited" is shown as is, while
        // its remaining days are 0.
        return try {
            if (expireDateStr.isBlank() || expireDateStr == "Unknown") return "Unknown"
            
            // If it's a timestamp, convert it
            if (expireDateStr.toLongOrNull() != null) {
                val timestamp = expireDateStr.toLong()
                val date = Date(timestamp * 1000) // Convert to milliseconds
                // Month names in the output come from the device's default locale.
                val sdf = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
                return sdf.format(date)
            }
            
            // Try to parse different formats and reformat
            val formats = listOf(
                "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd",
                "dd-MM-yyyy HH:mm:ss",
                "dd-MM-yyyy"
            )
            
            for (format in formats) {
                try {
                    val inputFormat = SimpleDateFormat(format, Locale.getDefault()).apply { isLenient = false }
                    val date = inputFormat.parse(expireDateStr)
                    if (date != null) {
                        val outputFormat = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
                        return outputFormat.format(date)
                    }
                } catch (e: Exception) {
                    continue
                }
            }
            
            // If no format matches, return original
            expireDateStr
            
        } catch (e: Exception) {
            Log.e("LicenseService", "Error formatting expire date", e)
            expireDateStr
        }
    }
    
    /**
     * Default license info when parsing fails
     */
    private fun getDefaultLicenseInfo(): LicenseDisplayInfo {
        // Returned by every failure path in this class. With isActive false and remainingDays 0,
        // callers see it as an inactive license.
        return LicenseDisplayInfo(
            username = "Unknown",
            status = "Unknown",
            expireDate = "Unknown",
            remainingDays = 0,
            maxConnections = 0,
            activeConnections = 0,
            isTrial = false,
            serverUrl = "Unknown",
            isActive = false
        )
    }
}
