/*
 * Loads an electronic programme guide for this device and exposes it to the UI through three state
 * flows: the programme list, a loading flag and an error message. Each load runs in
 * viewModelScope, looks up the device MAC address, asks the server for that device's EPG URL, then
 * fetches programmes from that URL. Each load sets isLoading to true at the start and back to
 * false in its finally block. loadEPGData reports failures through errorMessage, while
 * loadEPGForChannel replaces failures and empty results with a generated mock schedule.
 */
package com.example.flexiptv.ui.epg

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.flexiptv.data.network.EPGApiService
import com.example.flexiptv.data.network.EPGProgram
import com.example.flexiptv.data.network.MacAddressService
import com.example.flexiptv.data.network.ServerApiService
import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.domain.repository.PlaylistRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.regex.Pattern
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class EPGViewModel @Inject constructor(
    private val epgApiService: EPGApiService,
    private val serverApiService: ServerApiService,
    private val macAddressService: MacAddressService,
    private val playlistRepository: PlaylistRepository
) : ViewModel() {

    /**
     * Replaced as a whole list on each successful load, never merged with earlier results.
     */
    private val _programs = MutableStateFlow<List<EPGProgram>>(emptyList())
    val programs: StateFlow<List<EPGProgram>> = _programs.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    /**
     * Leaves isLoading untouched, so calling this does not stop or hide a load already in
     * progress.
     */
    fun clearEPG() {
        _programs.value = emptyList()
        _errorMessage.value = null
    }

    /**
     * Load EPG data by fetching URL from server based on MAC address
     */
    fun loadEPGData() {
        viewModelScope.launch {
            _isLoading.value = true
            // Only the error is reset here; the previous programme list stays in _programs while
            // loading and is kept when this load fails.
            _errorMessage.value = null

            try {
                Log.d("EPGViewModel", "🔍 Loading EPG data...")

                // Get MAC address
                val macAddress = macAddressService.getMacAddress()
                Log.d("EPGViewModel", "📱 MAC Address: $macAddress")

                // Get EPG URL from server based on MAC address
                val epgUrl = serverApiService.getDeviceEpgUrl(macAddress)

                // A null URL and a blank URL are handled the same way; the early return still
                // passes through the finally block, so isLoading is reset.
                if (epgUrl.isNullOrBlank()) {
                    Log.d("EPGViewModel", "ℹ️ No EPG URL configured for this device")
                    _errorMessage.value = "No EPG data source configured"
                    return@launch
                }

                Log.d("EPGViewModel", "📡 Found EPG URL from server: $epgUrl")

                // Load EPG data from the URL
                epgApiService.loadEPGFromUrl(epgUrl).fold(
                    onSuccess = { programs ->
                        Log.d("EPGViewModel", "✅ Successfully loaded ${programs.size} EPG programs")
                        _programs.value = programs
                    },
                    onFailure = { error ->
                        Log.e("EPGViewModel", "❌ Failed to load EPG data from URL", error)
                        _errorMessage.value = "Failed to load EPG data: ${error.message}"
                    }
                )

            } catch (e: Exception) {
                // Catches exceptions thrown while getting the MAC address or the device URL;
                // failures from loadEPGFromUrl arrive as a Result and are handled by onFailure
                // above.
                Log.e("EPGViewModel", "💥 Error loading EPG data", e)
                _errorMessage.value = "Error loading EPG data: ${e.message}"
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Every path through the try and catch assigns _programs, either with real programmes or with
     * mock data, and errorMessage is only ever cleared here.
     */
    fun loadEPGForChannel(channel: Channel) {
        viewModelScope.launch {
            _isLoading.value = true
            _errorMessage.value = null
            try {
                val macAddress = macAddressService.getMacAddress()
                val epgUrl = serverApiService.getDeviceEpgUrl(macAddress)

                if (!epgUrl.isNullOrBlank()) {
                    Log.d("EPGViewModel", "Loading EPG for ${channel.name} via XMLTV: $epgUrl")

                    // Primary key: tvg-id, else tvg-name, else the channel name.
                    val primaryKey = channel.tvgId?.takeIf { it.isNotBlank() }
                        ?: channel.tvgName?.takeIf { it.isNotBlank() }
                        ?: channel.name

                    // Alternate keys: tvg-name (if set) and name, duplicates removed.
                    val candidates = buildList {
                        // Example: tvgName "News 24" and name "News 24" collapse to one entry
                        // after distinct(), so the alternate pass below is skipped.
                        if (!channel.tvgName.isNullOrBlank()) add(channel.tvgName!!)
                        add(channel.name)
                    }.distinct()

                    // Primary load with the primary key.
                    val primary = epgApiService.getEPGForChannelFromXmlUrl(epgUrl, primaryKey)
                    // On a failed primary request the mock schedule is published and the coroutine
                    // returns at once; the finally block still clears isLoading.
                    var programs = primary.getOrElse { e ->
                        Log.e(
                            "EPGViewModel",
                            "EPG load failed for ${channel.name}: ${e.message}. Using mock data."
                        )
                        _programs.value = getMockEPGDataForChannel(channel.name)
                        return@launch
                    }

                    // Fallback: if nothing matched, try each alternate in order.
                    if (programs.isEmpty() && candidates.size > 1) {
                        Log.d("EPGViewModel", "No programmes for primary key='$primaryKey'. Trying alternates: $candidates")
                        for (alt in candidates) {
                            val altResult = epgApiService.getEPGForChannelFromXmlUrl(epgUrl, alt)
                            // A failed alternate counts as an empty result, so after the loop
                            // programs holds the result of the last attempt tried.
                            programs = altResult.getOrNull().orEmpty()
                            if (programs.isNotEmpty()) break
                        }
                    }

                    if (programs.isEmpty()) {
                        Log.d("EPGViewModel", "No EPG matches found, using mock data for ${channel.name}")
                        programs = getMockEPGDataForChannel(channel.name)
                    }
                    _programs.value = programs
                    Log.d("EPGViewModel", "Loaded ${programs.size} programmes for channel '${channel.name}'")
                } else {
                    // No EPG URL: fall back to mock so the UI isn't empty.
                    Log.d("EPGViewModel", "No EPG URL configured, using mock data")
                    _programs.value = getMockEPGDataForChannel(channel.name)
                }

            } catch (e: Exception) {
                // Even on unexpected errors surface mock data.
                Log.e("EPGViewModel", "Exception in loadEPGForChannel for ${channel.name}: ${e.message}. Using mock data.")
                _programs.value = getMockEPGDataForChannel(channel.name)
            } finally {
                _isLoading.value = false
            }
        }
    }

    private fun extractMacAddress(url: String): String? {
        return try {
            val macPattern = Pattern.compile("mac=([0-9A-Fa-f:]{17})")
            val matcher = macPattern.matcher(url)
            if (matcher.find()) {
                matcher.group(1)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun extractServerBaseUrl(playlistUrl: String): String {
        return try {
            val uri = java.net.URI(playlistUrl)
            "${uri.scheme}://${uri.host}:${uri.port}"
        } catch (e: Exception) {
            // Fallback manual parsing
            val parts = playlistUrl.split("/")
            if (parts.size >= 3) {
                "${parts[0]}//${parts[2]}"
            } else {
                playlistUrl
            }
        }
    }

    /**
     * Titles, descriptions and durations depend only on the channel name's hash, so they stay the
     * same between calls; only the times move, because they are anchored to the current clock.
     */
    private fun getMockEPGDataForChannel(channelName: String): List<EPGProgram> {
        // Generate consistent mock data based on channel name hash
        val channelHash = Math.abs(channelName.hashCode())
        // channelHash % 45 - 22 gives an offset between -22 and +22 minutes; for example, hash 100
        // gives 100 % 45 = 10, so baseTime is 12 minutes before now.
        val baseTime = System.currentTimeMillis() + (channelHash % 45 - 22) * 60 * 1000L

        // Use channel hash to ensure consistent data per channel
        val programTitles = listOf(
            "Morning News",
            "Weather Report",
            "Talk Show",
            "Documentary: Nature",
            "Comedy Series",
            "Sports News",
            "Movie: Action Hero",
            "Evening News",
            "Drama Series",
            "Late Night Show",
            "Music Videos",
            "International News"
        )

        val programDescriptions = listOf(
            "Latest news and current affairs from around the world",
            "Comprehensive weather forecast for your region",
            "Entertaining talk show with celebrity guests",
            "Fascinating documentary about wildlife and nature",
            "Popular comedy series with hilarious episodes",
            "Complete sports coverage and match highlights"
        )

        // Start with a program that's currently airing or started recently
        var currentTime = baseTime - (2 * 60 * 60 * 1000L) // Start 2 hours ago

        // Builds twelve programmes placed back to back, the first starting two hours before
        // baseTime, so one of them is usually airing now.
        return (0 until 12).map { index ->
            // Use channel hash + index for consistent but varied data
            val titleIndex = (index + channelHash % 7) % programTitles.size
            // Hash 100 gives 100 % 5 = 0, so programme 0 uses the first description and the list
            // wraps every six programmes.
            val descIndex = (index + channelHash % 5) % programDescriptions.size

            // % and * bind left to right, so the result is ((index + hash) % 4) * 15, which is 0,
            // 15, 30 or 45 minutes added to 30; index 1 with hash 100 gives 101 % 4 = 1, which is
            // 45 minutes.
            val duration = (30 + (index + channelHash) % 4 * 15) * 60 * 1000L // 30-75 minutes
            val endTime = currentTime + duration

            EPGProgram(
                id = "$channelName-program-$index",
                title = programTitles[titleIndex],
                description = programDescriptions[descIndex],
                startTime = currentTime,
                endTime = endTime,
                channelName = channelName,
                category = "General"
            ).also {
                // map runs in index order, so moving currentTime to this end time makes the next
                // programme start exactly where this one ends.
                currentTime = endTime
            }
        }
    }
}
