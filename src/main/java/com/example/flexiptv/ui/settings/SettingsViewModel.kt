/*
 * Backs the settings screen: it holds screen state in StateFlows and swaps the stored playlist for
 * one built from a typed URL, a portal login, a built-in demo list or a backend lookup. Each apply
 * or refresh path runs in the same order: mark loading, take one snapshot of the playlists, delete
 * them all, add a single URL-type playlist, record its source in m3uUrl, then report a status or
 * an error in uiState. m3uUrl is the shared state here: init fills it from the first stored
 * playlist, the apply paths overwrite it, and loadLicenseInfo and resetPlaylists read it. The
 * remaining methods cycle display options, edit form fields, clear favorites and log a breakdown
 * of stored channels.
 */
package com.example.flexiptv.ui.settings

import android.util.Base64
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.flexiptv.data.network.MacAddressService
import com.example.flexiptv.data.network.ServerApiService
import com.example.flexiptv.data.service.LicenseService
import com.example.flexiptv.domain.model.ChannelType
import com.example.flexiptv.domain.model.LicenseDisplayInfo
import com.example.flexiptv.domain.model.PlaylistSourceType
import com.example.flexiptv.domain.repository.ChannelRepository
import com.example.flexiptv.domain.repository.PlaylistRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.net.URLEncoder
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Hilt supplies the two repositories and three services; every coroutine here is launched in
 * viewModelScope, so it is cancelled when the view model is cleared.
 */
@HiltViewModel
class SettingsViewModel @Inject constructor(
    internal val playlistRepository: PlaylistRepository,
    private val channelRepository: ChannelRepository,
    private val licenseService: LicenseService,
    private val macAddressService: MacAddressService,
    private val serverApiService: ServerApiService
) : ViewModel() {

    // UI state for settings screen
    internal val _uiState = MutableStateFlow(SettingsUiState())
    /**
     * Every write in this class replaces the whole state through copy, so fields not named in the
     * copy keep their current values.
     */
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()

    // License information state
    private val _licenseInfo = MutableStateFlow(LicenseDisplayInfo())
    /**
     * Starts as the default LicenseDisplayInfo, which loadLicenseInfo also uses as its empty value
     * when it skips a lookup or the lookup fails.
     */
    val licenseInfo: StateFlow<LicenseDisplayInfo> = _licenseInfo.asStateFlow()

    // License loading state
    private val _isLoadingLicense = MutableStateFlow(false)
    /**
     * True only while licenseService.getLicenseInfo is running; the finally block in
     * loadLicenseInfo resets it.
     */
    val isLoadingLicense: StateFlow<Boolean> = _isLoadingLicense.asStateFlow()

    // Current M3U URL state
    private val _m3uUrl = MutableStateFlow("")
    /**
     * Holds the current playlist source, which may be a plain URL, a portal get.php URL, a backend
     * URL or the base64 data URI built by applyDemo; it is empty until init finds a stored
     * playlist.
     */
    val m3uUrl: StateFlow<String> = _m3uUrl.asStateFlow()

    // MAC address state
    private val _macAddress = MutableStateFlow("")
    /**
     * Empty until the coroutine started at init assigns the service result.
     */
    val macAddress: StateFlow<String> = _macAddress.asStateFlow()

    /**
     * Both loaders launch their own coroutines, so construction returns before either value
     * arrives.
     */
    init {
        loadCurrentM3UUrl()
        loadMacAddress()
    }

    private fun loadCurrentM3UUrl() {
        viewModelScope.launch {
            try {
                // first() takes a single snapshot of the playlist flow, so later playlist changes
                // do not update m3uUrl or customUrl through this path.
                val playlists = playlistRepository.getPlaylists().first()
                // With no stored playlists, m3uUrl and customUrl both keep their empty defaults.
                if (playlists.isNotEmpty()) {
                    // Get the first playlist's source value
                    val firstPlaylist = playlists.first()
                    // Writing to both flows makes the edit field on screen show the stored source.
                    _m3uUrl.value = firstPlaylist.sourceValue
                    _uiState.value = _uiState.value.copy(customUrl = firstPlaylist.sourceValue)
                }
            } catch (e: Exception) {
                // Failures are only printed; the state stays at its defaults and no error message
                // is shown.
                e.printStackTrace()
            }
        }
    }

    private fun loadMacAddress() {
        viewModelScope.launch {
            _macAddress.value = macAddressService.getMacAddress()
        }
    }

    /**
     * The URL comes from customUrl, filled through updateCustomUrl or updateM3UUrl; an input of
     * only spaces trims to empty, so the error is set and no coroutine starts.
     */
    fun applyCustomUrl() {
        val url = _uiState.value.customUrl.trim()
        if (url.isEmpty()) {
            // The validation error is set synchronously and isLoading is left unchanged.
            _uiState.value = _uiState.value.copy(errorMessage = "Enter M3U URL")
            return
        }
        viewModelScope.launch {
            // Clearing errorMessage here keeps a message from an earlier attempt from lingering
            // next to the new status.
            _uiState.value = _uiState.value.copy(
                isLoading = true,
                statusMessage = "Applying custom URL...",
                errorMessage = null
            )
            try {
                // Remove previous playlists then add new
                val existing = playlistRepository.getPlaylists().first()
                // Deletion runs one playlist at a time before the add, so the store is left with
                // just the playlist added next, unless another add runs at the same time.
                existing.forEach { playlistRepository.deletePlaylist(it) }
                // addPlaylist returns a Result: a failure it reports goes to the else branch
                // below, while anything thrown goes to the catch.
                val result = playlistRepository.addPlaylist(
                    name = "Custom Playlist",
                    type = PlaylistSourceType.URL,
                    sourceValue = url
                )
                // Keep local M3U url state in sync
                _m3uUrl.value = url
                // m3uUrl was updated just above, before this check, so it holds the new URL even
                // when the add failed.
                if (result.isSuccess) {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        statusMessage = "Custom playlist loaded"
                    )
                } else {
                    // The fixed text is used when the failure carries no exception or an exception
                    // without a message.
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        errorMessage = result.exceptionOrNull()?.message ?: "Failed to load playlist"
                    )
                }
            } catch (e: Exception) {
                // Catches exceptions from reading, deleting or adding, and turns isLoading off so
                // the screen leaves its loading state.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = e.message ?: "Unknown error"
                )
            }
        }
    }

    /**
     * Takes no input: it replaces all playlists with a built-in list of five entries, each an
     * #EXTINF line followed by its stream line.
     */
    fun applyDemo() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(
                isLoading = true,
                statusMessage = "Loading demo channels...",
                errorMessage = null
            )
            try {
                val existing = playlistRepository.getPlaylists().first()
                existing.forEach { playlistRepository.deletePlaylist(it) }

                // trimIndent removes the shared leading indentation, so each line begins with its
                // tag or URL instead of spaces.
                val m3u = """
                    #EXTM3U
                    #EXTINF:-1 tvg-id="NarodnaTV.rs" tvg-name="Narodna TV" tvg-logo="" group-title="Serbian",Narodna TV (720p)
                    https://edge8.pink.rs/narodnatv/index.m3u8
                    #EXTINF:-1 tvg-id="BigBuckBunny" tvg-name="Big Buck Bunny" tvg-logo="" group-title="Demo",Big Buck Bunny
                    http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/BigBuckBunny.mp4
                    #EXTINF:-1 tvg-id="ElephantsDream" tvg-name="Elephants Dream" tvg-logo="" group-title="Demo",Elephants Dream
                    http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/ElephantsDream.mp4
                    #EXTINF:-1 tvg-id="Sintel" tvg-name="Sintel" tvg-logo="" group-title="Demo",Sintel
                    http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/Sintel.mp4
                    #EXTINF:-1 tvg-id="TearsOfSteel" tvg-name="Tears of Steel" tvg-logo="" group-title="Demo",Tears of Steel
                    http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/TearsOfSteel.mp4
                """.trimIndent()

                // The list is stored as a data URI instead of a network address: UTF-8 bytes
                // encoded with NO_WRAP so that no line breaks appear inside the URI.
                // loadLicenseInfo checks the data: prefix to skip license lookup for it.
                val encoded = "data:application/x-mpegurl;charset=utf-8;base64," +
                        Base64.encodeToString(m3u.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

                // The data URI is stored as a URL-type source, so it goes through the same
                // addPlaylist path as a network playlist.
                val result = playlistRepository.addPlaylist(
                    name = "Working Demo Channels",
                    type = PlaylistSourceType.URL,
                    sourceValue = encoded
                )
                // Keep local M3U url state in sync
                _m3uUrl.value = encoded

                // Success and failure are reported the same way as in applyCustomUrl.
                if (result.isSuccess) {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        statusMessage = "Demo channels loaded"
                    )
                } else {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        errorMessage = result.exceptionOrNull()?.message ?: "Failed to load demo channels"
                    )
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = e.message ?: "Unknown error"
                )
            }
        }
    }

    /**
     * Builds a get.php playlist URL from the portal fields typed into uiState.
     */
    fun applyPortal() {
        // A trailing slash is dropped so the path join below does not produce a double slash; for
        // example "myhost/" becomes "myhost".
        val host = _uiState.value.portalHost.trim().removeSuffix("/")
        val user = _uiState.value.portalUsername.trim()
        val pass = _uiState.value.portalPassword.trim()
        // All three fields are required; the error is set without launching any work.
        if (host.isEmpty() || user.isEmpty() || pass.isEmpty()) {
            _uiState.value = _uiState.value.copy(errorMessage = "Enter host, username and password")
            return
        }
        // Only the username and password are form-encoded, where a space becomes "+" and "&"
        // becomes "%26", so "a b&c" turns into "a+b%26c"; the host is inserted as typed, and the
        // scheme is always http.
        val m3u = "http://$host/get.php?username=${URLEncoder.encode(user, "UTF-8")}" +
                "&password=${URLEncoder.encode(pass, "UTF-8")}&type=m3u_plus&output=ts"
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(
                isLoading = true,
                statusMessage = "Connecting to $host...",
                errorMessage = null
            )
            try {
                val existing = playlistRepository.getPlaylists().first()
                existing.forEach { playlistRepository.deletePlaylist(it) }
                // The playlist is named after the host, unlike the fixed names used by the other
                // apply paths.
                val result = playlistRepository.addPlaylist(
                    name = host,
                    type = PlaylistSourceType.URL,
                    sourceValue = m3u
                )
                // As in the other apply paths, m3uUrl is set before the result is checked.
                _m3uUrl.value = m3u
                if (result.isSuccess) {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        statusMessage = "Portal playlist loaded"
                    )
                } else {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        errorMessage = result.exceptionOrNull()?.message ?: "Failed to load playlist"
                    )
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = e.message ?: "Unknown error"
                )
            }
        }
    }

    /**
     * Writes every channel of every playlist back with isFavorite false, one update per channel,
     * including channels that were not favorites.
     */
    fun clearFavorites() {
        viewModelScope.launch {
            try {
                // Clear all favorites from database
                val playlists = playlistRepository.getPlaylists().first()
                playlists.forEach { playlist ->
                    val channels = channelRepository.getChannels(playlist.id).first()
                    channels.forEach { channel ->
                        // Set favorite to false for all channels
                        channelRepository.updateChannel(channel.copy(isFavorite = false))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Only the error path touches uiState; success sets no status message and does not
                // use isLoading.
                _uiState.value = _uiState.value.copy(errorMessage = "Failed to clear favorites: ${e.message}")
            }
        }
    }

    /**
     * Rotates SMALL to MEDIUM to LARGE and back to SMALL; the when is an exhaustive expression, so
     * adding a BufferSize value will not compile until a branch is added. Only uiState changes
     * here; nothing is saved.
     */
    fun cycleBufferSize() {
        val currentSize = _uiState.value.bufferSize
        val newSize = when (currentSize) {
            BufferSize.SMALL -> BufferSize.MEDIUM
            BufferSize.MEDIUM -> BufferSize.LARGE
            BufferSize.LARGE -> BufferSize.SMALL
        }
        _uiState.value = _uiState.value.copy(bufferSize = newSize)
    }

    /**
     * Rotates NAME, GROUP, FAVORITES; three calls starting from NAME come back to NAME.
     */
    fun cycleSortOrder() {
        val currentOrder = _uiState.value.sortOrder
        val newOrder = when (currentOrder) {
            SortOrder.NAME -> SortOrder.GROUP
            SortOrder.GROUP -> SortOrder.FAVORITES
            SortOrder.FAVORITES -> SortOrder.NAME
        }
        _uiState.value = _uiState.value.copy(sortOrder = newOrder)
    }

    /**
     * Two-way toggle between DARK and LIGHT, kept in uiState only.
     */
    fun cycleTheme() {
        val currentTheme = _uiState.value.theme
        val newTheme = when (currentTheme) {
            Theme.DARK -> Theme.LIGHT
            Theme.LIGHT -> Theme.DARK
        }
        _uiState.value = _uiState.value.copy(theme = newTheme)
    }

    fun loadLicenseInfo() {
        viewModelScope.launch {
            // m3uUrl is read when the coroutine runs, not when the method is called.
            val url = _m3uUrl.value
            // Blank means no playlist and data: means applyDemo's embedded list; both reset the
            // info to its default so details from an earlier playlist are not left on screen, and
            // isLoadingLicense stays false.
            if (url.isBlank() || url.startsWith("data:")) {
                // Don't load license info for demo playlists, nor show the one of a playlist before
                _licenseInfo.value = LicenseDisplayInfo()
                return@launch
            }

            _isLoadingLicense.value = true
            try {
                val info = licenseService.getLicenseInfo(url)
                _licenseInfo.value = info
            } catch (e: Exception) {
                // Any failure leaves the default info; uiState gets no error message.
                _licenseInfo.value = LicenseDisplayInfo()
            } finally {
                _isLoadingLicense.value = false
            }
        }
    }

    /**
     * Asks the backend, by MAC address, whether this device has a playlist, then loads that
     * playlist, loads a demo playlist, or reports the connection error.
     */
    fun refreshChannelList() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(
                isLoading = true,
                statusMessage = "Checking backend server...",
                errorMessage = null
            )

            try {
                // Get MAC address for server query
                val macAddress = macAddressService.getMacAddress()

                // Check if backend has a playlist for this device
                val backendStatus = serverApiService.checkPlaylistStatus(macAddress)

                // fold is inline, so the suspending repository calls inside its lambdas run in
                // this coroutine, and exceptions thrown there reach the outer catch.
                backendStatus.fold(
                    onSuccess = { status ->
                        if (status.has_playlist && status.m3u_url != null) {
                            // Only the part before '?' is logged, so any query parameters are left
                            // out of the log.
                            Log.d("SettingsViewModel", "Backend has playlist: ${status.m3u_url.substringBefore('?')}")

                            // Server has a playlist - replace existing playlists with it
                            val existingPlaylists = playlistRepository.getPlaylists().first()
                            // The backend playlist replaces every stored playlist, using the same
                            // delete-then-add order as the apply methods.
                            existingPlaylists.forEach { playlistRepository.deletePlaylist(it) }

                            val result = playlistRepository.addPlaylist(
                                name = "Server Playlist",
                                type = PlaylistSourceType.URL,
                                sourceValue = status.m3u_url
                            )
                            // Recorded before the result is checked, like the apply paths.
                            _m3uUrl.value = status.m3u_url

                            if (result.isSuccess) {
                                _uiState.value = _uiState.value.copy(
                                    isLoading = false,
                                    statusMessage = "Channel list updated from backend server",
                                    errorMessage = null
                                )
                            } else {
                                // statusMessage is cleared so that only the error is shown.
                                _uiState.value = _uiState.value.copy(
                                    isLoading = false,
                                    statusMessage = null,
                                    errorMessage = "Failed to load playlist from backend"
                                )
                            }
                        } else {
                            // NO PLAYLIST ON BACKEND - Load demo channels immediately
                            Log.d("SettingsViewModel", "No playlist on backend, loading demo channels")

                            // Clear existing playlists
                            val existing = playlistRepository.getPlaylists().first()
                            // Also reached when has_playlist is true but m3u_url is null.
                            existing.forEach { playlistRepository.deletePlaylist(it) }

                            // Add demo playlist
                            val demoUrl = serverApiService.getDemoPlaylistUrl(macAddress)
                            // The demo source comes from serverApiService for this MAC address,
                            // not from the embedded list used by applyDemo.
                            val result = playlistRepository.addPlaylist(
                                name = "Demo Channels",
                                type = PlaylistSourceType.URL,
                                sourceValue = demoUrl
                            )
                            _m3uUrl.value = demoUrl

                            if (result.isSuccess) {
                                // The MAC address is included in the message so it can be read off
                                // the screen.
                                _uiState.value = _uiState.value.copy(
                                    isLoading = false,
                                    statusMessage = "No backend playlist found. Loaded demo channels for MAC: $macAddress",
                                    errorMessage = null
                                )
                            } else {
                                _uiState.value = _uiState.value.copy(
                                    isLoading = false,
                                    statusMessage = null,
                                    errorMessage = "Failed to load demo channels"
                                )
                            }
                        }
                    },
                    onFailure = { error ->
                        // BACKEND ERROR - Show error
                        Log.e("SettingsViewModel", "Backend check failed", error)
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            statusMessage = null,
                            errorMessage = "Could not connect to backend server: ${error.message}"
                        )
                    }
                )
            } catch (e: Exception) {
                // Catches exceptions from getMacAddress, checkPlaylistStatus and the code inside
                // the fold lambdas.
                Log.e("SettingsViewModel", "Refresh error", e)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    statusMessage = null,
                    errorMessage = "Refresh failed: ${e.message}"
                )
            }
        }
    }

    /**
     * Delegates to loadLicenseInfo with no other work.
     */
    fun refreshLicenseInfo() {
        loadLicenseInfo()
    }

    /**
     * Deletes every playlist and adds back the current m3uUrl, so the repository parses that
     * source again and rebuilds its channels.
     */
    fun resetPlaylists() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(
                isLoading = true,
                statusMessage = "Resetting channel list and re-parsing...",
                errorMessage = null
            )

            try {
                // Get current playlist URL before deleting
                val currentUrl = _m3uUrl.value

                // Delete all existing playlists (clears channel list from DB)
                val existingPlaylists = playlistRepository.getPlaylists().first()
                existingPlaylists.forEach { playlist ->
                    playlistRepository.deletePlaylist(playlist)
                }

                // The source is re-added under the name "Server Playlist" whatever its origin, so
                // a custom URL or the demo data URI also gets that name.
                if (currentUrl.isNotBlank()) {
                    Log.d("SettingsViewModel", "Re-adding playlist with improved parsing: ${currentUrl.substringBefore('?')}")

                    // Re-add the same playlist URL - this triggers re-parsing with new detection logic
                    val result = playlistRepository.addPlaylist(
                        name = "Server Playlist",
                        type = PlaylistSourceType.URL,
                        sourceValue = currentUrl
                    )

                    if (result.isSuccess) {
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            statusMessage = "Channel list reset and re-parsed with improved VOD/Series detection!"
                        )
                    } else {
                        // If the failure carries no message, the string template inserts "null"
                        // into the text.
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            errorMessage = "Failed to re-parse: ${result.exceptionOrNull()?.message}"
                        )
                    }
                } else {
                    // No URL to re-add: clear the current URL
                    _m3uUrl.value = ""
                    // customUrl is cleared as well, so the edit field matches the now empty
                    // m3uUrl.
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        statusMessage = "Channel list reset. App will auto-refresh playlist from server.",
                        customUrl = ""
                    )
                }
            } catch (e: Exception) {
                // Playlists deleted before the exception stay deleted; only the error message is
                // shown.
                e.printStackTrace()
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = "Failed to reset: ${e.message}"
                )
            }
        }
    }

    /**
     * Both messages are cleared on a mode switch so text from another mode is not carried over.
     */
    fun setPlaylistSourceMode(mode: PlaylistSourceMode) {
        _uiState.value = _uiState.value.copy(
            playlistSourceMode = mode,
            statusMessage = null,
            errorMessage = null
        )
    }

    /**
     * Only edits the field; nothing is stored until applyCustomUrl runs.
     */
    fun updateCustomUrl(url: String) {
        _uiState.value = _uiState.value.copy(customUrl = url)
    }

    /**
     * Unlike updateCustomUrl, this also sets m3uUrl without touching the repository, so
     * loadLicenseInfo and resetPlaylists use newUrl even though the stored playlist is unchanged.
     */
    fun updateM3UUrl(newUrl: String) {
        _m3uUrl.value = newUrl
        _uiState.value = _uiState.value.copy(customUrl = newUrl)
    }

    fun updatePortalHost(host: String) {
        _uiState.value = _uiState.value.copy(portalHost = host)
    }

    fun updatePortalUsername(username: String) {
        _uiState.value = _uiState.value.copy(portalUsername = username)
    }

    /**
     * Stored exactly as typed; trimming happens only in applyPortal.
     */
    fun updatePortalPassword(password: String) {
        _uiState.value = _uiState.value.copy(portalPassword = password)
    }

    /**
     * Read-only diagnostic: logs under the DebugDB tag each playlist's channel counts by type, its
     * groups and sample titles, and changes no state.
     */
    fun debugDatabaseContent() {
        viewModelScope.launch {
            try {
                Log.d("DebugDB", "=== DATABASE CONTENT ANALYSIS ===")

                val playlists = playlistRepository.getPlaylists().first()
                Log.d("DebugDB", "Total playlists: ${playlists.size}")

                playlists.forEach { playlist ->
                    Log.d("DebugDB", "Playlist: ${playlist.name} (ID: ${playlist.id})")
                    // Only the part before '?' of the source is logged, as in the other log lines.
                    Log.d("DebugDB", "Source: ${playlist.sourceValue.substringBefore('?')}")

                    val channels = channelRepository.getChannels(playlist.id).first()
                    Log.d("DebugDB", "Total channels in playlist: ${channels.size}")

                    // Counts cover only the three types checked here.
                    val liveTvCount = channels.count { it.type == ChannelType.LIVE_TV }
                    val vodCount = channels.count { it.type == ChannelType.VOD }
                    val seriesCount = channels.count { it.type == ChannelType.SERIES }

                    Log.d("DebugDB", "Channel breakdown:")
                    Log.d("DebugDB", "- Live TV: $liveTvCount")
                    Log.d("DebugDB", "- VOD: $vodCount")
                    Log.d("DebugDB", "- Series: $seriesCount")

                    // Show unique groups
                    val groups = channels.map { it.group }.distinct().sorted()
                    // At most 20 names are logged; with 25 groups, 20 names are printed and the
                    // next line reports 5 more.
                    Log.d("DebugDB", "Unique groups (${groups.size}): ${groups.take(20).joinToString(", ")}")
                    if (groups.size > 20) {
                        Log.d("DebugDB", "... and ${groups.size - 20} more groups")
                    }

                    // Show examples of each type
                    val vodExamples = channels.filter { it.type == ChannelType.VOD }.take(5)
                    if (vodExamples.isNotEmpty()) {
                        Log.d("DebugDB", "VOD Examples:")
                        vodExamples.forEach {
                            Log.d("DebugDB", "- ${it.name} (Group: ${it.group})")
                        }
                    }

                    val seriesExamples = channels.filter { it.type == ChannelType.SERIES }.take(5)
                    if (seriesExamples.isNotEmpty()) {
                        Log.d("DebugDB", "Series Examples:")
                        seriesExamples.forEach {
                            Log.d("DebugDB", "- ${it.name} (Group: ${it.group})")
                        }
                    }

                    // Check for potential misclassification
                    val suspiciousGroups = groups.filter {
                        val lower = it.lowercase()
                        lower.contains("movie") || lower.contains("film") || lower.contains("vod") ||
                        lower.contains("series") || lower.contains("episode") || lower.contains("tv show")
                    }
                    if (suspiciousGroups.isNotEmpty()) {
                        Log.d("DebugDB", "Potentially misclassified groups:")
                        suspiciousGroups.forEach { group ->
                            val groupChannels = channels.filter { it.group == group }
                            val groupLive = groupChannels.count { it.type == ChannelType.LIVE_TV }
                            val groupVod = groupChannels.count { it.type == ChannelType.VOD }
                            val groupSeries = groupChannels.count { it.type == ChannelType.SERIES }
                            Log.d("DebugDB", "- '$group': Live=$groupLive, VOD=$groupVod, Series=$groupSeries")
                        }
                    }
                }

                Log.d("DebugDB", "=== END DATABASE ANALYSIS ===")
                Log.d("DebugDB", "To see this analysis, run: adb logcat | grep 'DebugDB'")

            } catch (e: Exception) {
                // Errors are only logged; the screen state is not changed.
                Log.e("DebugDB", "Error analyzing database: ${e.message}", e)
            }
        }
    }
}
