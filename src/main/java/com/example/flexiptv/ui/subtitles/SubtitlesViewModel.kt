/*
 * Searches a subtitle service through the active playlist's portal for the title a channel shows,
 * and downloads chosen subtitles. The results, a loading flag and an error message are exposed as
 * read-only state flows. searchSubtitles reads the active playlist id, finds that playlist, and
 * gets a server base URL and MAC from its source value. It then turns the channel name into a
 * query and passes all three to the API service. downloadSubtitle leaves these flows alone and
 * reports only through its callback.
 */
package com.example.flexiptv.ui.subtitles

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.flexiptv.data.network.OpenSubtitlesApiService
import com.example.flexiptv.data.network.SubtitleInfo
import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.domain.repository.PlaylistRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.net.URI
import java.util.regex.Pattern
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class SubtitlesViewModel @Inject constructor(
    private val openSubtitlesApiService: OpenSubtitlesApiService,
    private val playlistRepository: PlaylistRepository
) : ViewModel() {

    /**
     * Only a successful search writes this, so a failed search keeps the previous list;
     * clearSubtitles empties it.
     */
    private val _subtitles = MutableStateFlow<List<SubtitleInfo>>(emptyList())
    val subtitles = _subtitles.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading = _isLoading.asStateFlow()

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage = _errorMessage.asStateFlow()

    // Strips bracketed tags, years and quality/category markers from a channel name
    private fun cleanMovieName(name: String): String {
        var cleaned = name
        // Example: "Inception (2010) [FHD]" loses "[FHD]" here, then "(2010)" on the next line,
        // and trims to "Inception".
        cleaned = Pattern.compile("\\[.*?\\]").matcher(cleaned).replaceAll("")
        cleaned = Pattern.compile("\\(.*?\\)").matcher(cleaned).replaceAll("")
        // Any four-digit run is removed, even inside a longer number, so "12345" becomes "5".
        cleaned = Pattern.compile("\\d{4}").matcher(cleaned).replaceAll("")
        cleaned = Pattern.compile("HD|FHD|4K|UHD", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(cleaned).replaceAll("")
        // These are substring matches, so words are cut too: "Movies" becomes "s".
        cleaned = Pattern.compile("VOD|Movie", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(cleaned).replaceAll("")
        return cleaned.trim()
    }

    private fun extractMacAddress(portalUrl: String): String? {
        return try {
            // This is case-sensitive on "mac=" and needs exactly 17 hex digits or colons after it;
            // the first match wins.
            val pattern = Pattern.compile("mac=([0-9A-Fa-f:]{17})")
            val matcher = pattern.matcher(portalUrl)
            if (matcher.find()) matcher.group(1) else null
        } catch (e: Exception) {
            null
        }
    }

    private fun extractServerBaseUrl(portalUrl: String): String {
        return try {
            val url = URI(portalUrl)
            "${url.scheme}://${url.host}" + if (url.port != -1) ":${url.port}" else ""
        } catch (e: Exception) {
            val parts = portalUrl.split("/")
            if (parts.size >= 3) "${parts[0]}//${parts[2]}" else portalUrl
        }
    }

    fun clearSubtitles() {
        _subtitles.value = emptyList()
        _errorMessage.value = null
    }

    fun searchSubtitles(channel: Channel) {
        viewModelScope.launch {
            _isLoading.value = true
            _errorMessage.value = null
            try {
                // first() reads the current value once, so later playlist changes do not rerun the
                // search.
                val activeId = playlistRepository.getActivePlaylistId().first()
                if (activeId == null) {
                    // Returning here still runs the finally block, which clears the loading flag.
                    _errorMessage.value = "No active playlist found"
                    return@launch
                }

                val playlist = playlistRepository.getPlaylists().first().find { it.id == activeId }
                val serverUrl = playlist?.sourceValue?.let { extractServerBaseUrl(it) }
                // If the source has no mac= match, a fixed default string is sent.
                val macAddress = playlist?.sourceValue?.let { extractMacAddress(it) } ?: "00:1A:79:XX:XX:XX"
                
                // serverUrl is null only when the playlist is missing or its sourceValue is null.
                if (serverUrl == null) {
                    _errorMessage.value = "No server URL found"
                    return@launch
                }

                Log.d("SubtitlesViewModel", "Searching subtitles for ${channel.name}")
                Log.d("SubtitlesViewModel", "Server URL: $serverUrl")
                Log.d("SubtitlesViewModel", "MAC: $macAddress")

                val cleanName = cleanMovieName(channel.name)
                openSubtitlesApiService.searchSubtitles(
                    baseUrl = serverUrl,
                    mac = macAddress,
                    query = cleanName
                ).onSuccess { subs ->
                    _subtitles.value = subs
                    Log.d("SubtitlesViewModel", "Found ${subs.size} subtitles")
                }.onFailure { e ->
                    _errorMessage.value = e.message
                    Log.e("SubtitlesViewModel", "Error searching subtitles", e)
                }
            } catch (e: Exception) {
                // This catches exceptions thrown outside the returned Result, such as from the
                // repository flows.
                _errorMessage.value = e.message
                Log.e("SubtitlesViewModel", "Error in searchSubtitles", e)
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Each call starts its own coroutine and sets none of the state flows; onResult gets either
     * the subtitle text or the failure.
     */
    fun downloadSubtitle(subtitle: SubtitleInfo, onResult: (Result<String>) -> Unit) {
        viewModelScope.launch {
            openSubtitlesApiService.downloadSubtitle(subtitle.downloadUrl)
                .onSuccess { content ->
                    Log.d("SubtitlesViewModel", "Downloaded subtitle: ${subtitle.filename}")
                    onResult(Result.success(content))
                }
                .onFailure { e ->
                    Log.e("SubtitlesViewModel", "Error downloading subtitle", e)
                    onResult(Result.failure(e))
                }
        }
    }
}
