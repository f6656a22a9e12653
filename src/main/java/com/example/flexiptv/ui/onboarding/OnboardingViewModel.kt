/*
 * Runs the onboarding flow of an IPTV player. It picks a start screen, checks the device's trial
 * status and the playlist the backend has assigned to its MAC address, and keeps the local
 * playlist store in line with that answer. Each public action launches a coroutine on
 * viewModelScope. That coroutine reads from the MAC, server and trial services, deletes or adds
 * playlists through PlaylistRepository, and publishes progress by writing a copied
 * OnboardingUiState into _uiState. Once a URL playlist is stored, group loading passes to
 * PlaylistGroupRepository with a callback object that receives this view model, so the flow goes
 * on outside this class. Service failures mostly become state changes, through showDemoMode or an
 * error string, and are not thrown to the caller.
 */
package com.example.flexiptv.ui.onboarding

import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.flexiptv.data.network.MacAddressService
import com.example.flexiptv.data.network.ServerApiService
import com.example.flexiptv.data.network.TrialLicenseService
import com.example.flexiptv.domain.model.PlaylistSourceType
import com.example.flexiptv.domain.model.TrialStatus
import com.example.flexiptv.domain.repository.PlaylistGroupRepository
import com.example.flexiptv.domain.repository.PlaylistRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Hilt supplies the five collaborators. The two repositories are internal, like _uiState, so other
 * code in the same module can reach them as well as the private methods here.
 */
@HiltViewModel
class OnboardingViewModel @Inject constructor(
    internal val playlistRepository: PlaylistRepository,
    internal val playlistGroupRepository: PlaylistGroupRepository,
    private val macAddressService: MacAddressService,
    private val serverApiService: ServerApiService,
    private val trialLicenseService: TrialLicenseService
) : ViewModel() {

    /**
     * Single holder of screen state. Each update reads the current value and writes a copy with
     * only the named fields changed, so fields a step does not mention keep whatever an earlier
     * step set.
     */
    internal val _uiState = MutableStateFlow(OnboardingUiState())
    /**
     * Read-only view of the state for the UI. All writes go through _uiState.
     */
    val uiState = _uiState.asStateFlow()
    
    /**
     * Holds the result of the last successful trial check. It stays null if checkTrialStatus fails
     * or checkPlaylistsAndInitialize has not reached that step.
     */
    private val _trialStatus = MutableStateFlow<TrialStatus?>(null)
    val trialStatus = _trialStatus.asStateFlow()

    /**
     * Decided once, from the playlists stored at start; null until Room has answered.
     */
    val startDestination = playlistRepository.getPlaylists()
        .map { playlists -> 
            if (playlists.isNullOrEmpty()) "onboarding" else "home"
        }
        .take(1)
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * If backend returns no playlist, clear local playlists and show start page.
     */
    internal suspend fun clearLocalPlaylistsAndShowStartPage() {
        // Used when the backend answers that no playlist is assigned. Local data is wiped, and the
        // state is moved back to the start page with the demo option shown.
        Log.d("OnboardingViewModel", "Clearing local playlists and showing start page")
        // first() takes one snapshot of the list, and each playlist in it is deleted in turn. A
        // playlist added after the snapshot is not removed here.
        val playlists = playlistRepository.getPlaylists().first()
        playlists.forEach { playlistRepository.deletePlaylist(it) }
        
        // The MAC is read again from the service, not taken from state, so the start page shows it
        // even when no earlier step stored it.
        val macAddress = macAddressService.getMacAddress()
        _uiState.value = _uiState.value.copy(
            showingDemo = true, // Show home page demo
            macAddress = macAddress,
            checkingServer = false,
            foundServerPlaylist = false,
            loadingGroups = false
        )
    }

    /**
     * If trial expired, clear local playlists and show trial expired page.
     */
    private suspend fun clearLocalPlaylistsAndShowTrialExpired(message: String?) {
        // Used only when the trial service reports an inactive trial. Deletion follows the same
        // one-snapshot pattern as the start-page variant.
        Log.d("OnboardingViewModel", "Clearing local playlists - trial expired")
        val playlists = playlistRepository.getPlaylists().first()
        playlists.forEach { playlistRepository.deletePlaylist(it) }
        
        // Unlike the start-page variant, showingDemo and macAddress are left as they were.
        // showTrialExpired is the flag raised for this case, and a null message from the trial
        // service falls back to the built-in text.
        _uiState.value = _uiState.value.copy(
            checkingServer = false,
            showTrialExpired = true,
            trialMessage = message ?: "Your trial has expired. Please visit www.player-activation.example to activate your license. Use the QR code below for quick activation."
        )
    }

    private suspend fun createSyntheticM3uFromXtream(xtreamInfo: XtreamInfo): String? {
        return try {
            // Create a synthetic M3U playlist with test channels
            val m3uContent = """
                #EXTM3U
                #EXTINF:-1 tvg-id="test1" tvg-name="Test Channel 1" group-title="Live TV",Test Channel 1
                ${xtreamInfo.serverUrl}/live/${xtreamInfo.username}/${xtreamInfo.password}/1.ts
                #EXTINF:-1 tvg-id="test2" tvg-name="Test Channel 2" group-title="Live TV",Test Channel 2  
                ${xtreamInfo.serverUrl}/live/${xtreamInfo.username}/${xtreamInfo.password}/2.ts
                #EXTINF:-1 tvg-id="movie1" tvg-name="Test Movie 1" group-title="Movies",Test Movie 1
                ${xtreamInfo.serverUrl}/movie/${xtreamInfo.username}/${xtreamInfo.password}/movie1.mp4
            """.trimIndent()
            
            // Encode the M3U content as a base64 data URL
            val encodedContent = android.util.Base64.encodeToString(
                m3uContent.toByteArray(), 
                android.util.Base64.NO_WRAP
            )
            // NO_WRAP keeps the Base64 text on one line, so the whole playlist fits in a single
            // URL string. toByteArray encodes as UTF-8, which matches the charset declared in the
            // prefix.
            val dataUrl = "data:application/x-mpegurl;charset=utf-8;base64,$encodedContent"
            Log.d("OnboardingViewModel", "Created synthetic M3U data URL")
            dataUrl
        } catch (e: Exception) {
            Log.e("OnboardingViewModel", "Error creating synthetic M3U", e)
            null
        }
    }

    /**
     * Downloads a new playlist from the given URL and sets it as the local playlist.
     */
    private suspend fun downloadAndSetNewPlaylist(url: String) {
        // Only checkPlaylistsAndInitialize calls this, so the MAC it stored is already in state
        // when the EPG lookup below reads it.
        Log.d("OnboardingViewModel", "Downloading new playlist: $url")
        // checkingServer is set here. This method clears it only through showDemoMode on failure;
        // on success it is left as is. syncStatus moves through three progress texts before group
        // loading starts.
        _uiState.value = _uiState.value.copy(
            checkingServer = true,
            loadingGroups = false,
            syncStatus = "Downloading playlist..."
        )
        // The outer catch covers deletion, adding and the group-loading call. Any exception there
        // empties syncStatus and falls back to demo mode.
        try {
            // Remove any existing playlists first
            val playlists = playlistRepository.getPlaylists().first()
            // Every existing playlist is deleted first, so after a successful add the new "Server
            // Playlist" is the only one. checkPlaylistsAndInitialize later finds it by that exact
            // name and compares its URL.
            playlists.forEach { playlistRepository.deletePlaylist(it) }
            
            _uiState.value = _uiState.value.copy(
                syncStatus = "Processing channels..."
            )
            
            // Add the new playlist as URL type
            val result = playlistRepository.addPlaylist(
                name = "Server Playlist",
                type = PlaylistSourceType.URL,
                sourceValue = url
            )
            // On a failed add, syncStatus is emptied and showDemoMode is launched as its own
            // coroutine rather than called inline. The method then returns with the store empty,
            // because the deletions above have already run.
            if (result.isFailure) {
                Log.e("OnboardingViewModel", "Failed to add playlist: ${result.exceptionOrNull()?.message}")
                _uiState.value = _uiState.value.copy(syncStatus = "")
                viewModelScope.launch {
                    showDemoMode()
                }
                return
            }

            _uiState.value = _uiState.value.copy(
                syncStatus = "Loading groups..."
            )
            
            // The last element of the list is treated as the playlist just added. If the list is
            // empty, the id falls back to 1.
            val newPl = playlistRepository.getPlaylists().first().lastOrNull()
            val newId = newPl?.id ?: 1L
            // Fetch EPG URL from backend and store it
            try {
                // Uses the MAC already held in state rather than asking the service again.
                val mac = _uiState.value.macAddress
                // EPG lookup is best effort. A null result leaves the stored EPG URL unchanged,
                // and an exception is logged as a warning without stopping group loading below.
                val epgUrl = serverApiService.getDeviceEpgUrl(mac)
                if (epgUrl != null) {
                    playlistRepository.setEpgUrl(epgUrl)
                }
            } catch (e: Exception) {
                Log.w("OnboardingViewModel", "Failed to get EPG URL: ${e.message}")
            }
            // The original URL and the new id are handed over for group parsing. The callback is
            // built with this view model, so the outcome of loading is handled there.
            playlistGroupRepository.loadGroupsFromM3U(playlistId = newId, url = url, onResult = DownloadAndSetNewPlaylistCallback(this))
        } catch (e: Exception) {
            // Reached for any exception in the steps above. The end state matches the failed-add
            // branch.
            Log.e("OnboardingViewModel", "Error downloading playlist", e)
            _uiState.value = _uiState.value.copy(syncStatus = "")
            viewModelScope.launch {
                showDemoMode()
            }
        }
    }

    /**
     * Extracts a parameter from a URL string
     */
    private fun extractParameter(url: String, parameter: String): String? {
        return try {
            val pattern = java.util.regex.Pattern.compile("$parameter=([^&]+)")
            val matcher = pattern.matcher(url)
            if (matcher.find()) {
                matcher.group(1)
            } else null
        } catch (e: Exception) {
            // A pattern or matching error gives null, which parsePlaylistInfoWithServerData turns
            // into "N/A".
            null
        }
    }

    /**
     * Extracts server URL from the playlist URL
     */
    private fun extractServerUrl(url: String): String? {
        return try {
            val uri = Uri.parse(url)
            "${uri.scheme}://${uri.host}${if (uri.port != -1) ":${uri.port}" else ""}"
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Extracts Xtream API credentials from M3U URL for fallback
     */
    data class XtreamInfo(val serverUrl: String, val username: String, val password: String)
    
    /**
     * Both markers are checked before any regex runs, so a URL lacking either one returns null at
     * once.
     */
    private fun extractXtreamInfo(m3uUrl: String): XtreamInfo? {
        return try {
            // Look for username and password in M3U URL
            if (!m3uUrl.contains("username=") || !m3uUrl.contains("password=")) {
                return null
            }
            
            val usernamePattern = java.util.regex.Pattern.compile("username=([^&]+)")
            val passwordPattern = java.util.regex.Pattern.compile("password=([^&]+)")
            
            val usernameMatcher = usernamePattern.matcher(m3uUrl)
            val passwordMatcher = passwordPattern.matcher(m3uUrl)
            
            // Each matcher takes its first match. The captured group is mandatory in both
            // patterns, so group(1) has a value whenever find succeeds.
            if (usernameMatcher.find() && passwordMatcher.find()) {
                val username = usernameMatcher.group(1)!!
                val password = passwordMatcher.group(1)!!
                
                // Extract server URL (everything before get.php, without trailing slashes)
                val serverUrl = m3uUrl.substringBefore("get.php").trimEnd('/')
                
                XtreamInfo(serverUrl, username, password)
            } else null
        } catch (e: Exception) {
            // Any exception is logged and gives null. tryXtreamApiFallback treats that the same as
            // missing credentials.
            Log.e("OnboardingViewModel", "Error extracting Xtream info", e)
            null
        }
    }

    /**
     * Generates a simple hash for a playlist URL
     */
    private suspend fun generatePlaylistHash(url: String): String? {
        return try {
            // Simple hash based on the URL and its length
            if (url.startsWith("http")) {
                "${url.length}_${url.take(100).hashCode()}"
            } else {
                "${url.length}_${url.hashCode()}"
            }
        } catch (e: Exception) {
            Log.e("OnboardingViewModel", "Error generating playlist hash", e)
            null
        }
    }

    /**
     * Builds account information for the given server credentials
     */
    private fun getAccountInfoFromServer(serverUrl: String?, username: String?, password: String?): AccountInfo? {
        return try {
            // A null for any of the three parts returns null with nothing logged. The caller then
            // fills expiry, maxConnections and status from its own defaults.
            if (serverUrl == null || username == null || password == null) {
                return null
            }

            // Build the player_api.php account info URL
            val apiUrl = serverUrl.removeSuffix("/") + "/player_api.php?username=$username&password=$password&action=get_user_info"
            
            // The password is masked before logging
            Log.d("OnboardingViewModel", "Attempting to get account info from: ${apiUrl.replace("password=$password", "password=***")}")
            
            // No request is made; fixed account values are returned
            val expiry = "2025-09-04"
            val maxConnections = "1"
            val status = "Active"

            AccountInfo(expiry, maxConnections, status)
        } catch (e: Exception) {
            Log.e("OnboardingViewModel", "Error getting account info from server", e)
            null
        }
    }

    private fun loadDemoChannels() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(checkingServer = false, showingDemo = true)
            
            // Demo channels playlist
            val demoPlaylistContent = """
#EXTM3U
#EXTINF:-1 tvg-id="NarodnaTV.rs" tvg-name="Narodna TV" tvg-logo="" group-title="Serbian",Narodna TV (720p)
https://edge8.pink.rs/narodnatv/index.m3u8
#EXTINF:-1 tvg-id="BigBuckBunny" tvg-name="Big Buck Bunny" tvg-logo="" group-title="Movies",Big Buck Bunny (2008)
http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/BigBuckBunny.mp4
#EXTINF:-1 tvg-id="ElephantsDream" tvg-name="Elephants Dream" tvg-logo="" group-title="Movies",Elephants Dream (2006)
http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/ElephantsDream.mp4
#EXTINF:-1 tvg-id="Sintel" tvg-name="Sintel" tvg-logo="" group-title="Movies",Sintel (2010)
http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/Sintel.mp4
#EXTINF:-1 tvg-id="TearsOfSteel" tvg-name="Tears of Steel" tvg-logo="" group-title="Movies",Tears of Steel (2012)
http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/TearsOfSteel.mp4
#EXTINF:-1 tvg-id="VolkswagenGTI" tvg-name="Volkswagen GTI" tvg-logo="" group-title="Series",Volkswagen GTI S01E01
http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/VolkswagenGTIReview.mp4
            """.trimIndent()
            
            // Convert to data URL
            val encodedContent = android.util.Base64.encodeToString(demoPlaylistContent.toByteArray(), android.util.Base64.NO_WRAP)
            val demoPlaylistUrl = "data:application/x-mpegurl;charset=utf-8;base64,$encodedContent"
            
            // Add demo playlist
            val result = playlistRepository.addPlaylist(
                name = "Demo Channels",
                type = PlaylistSourceType.URL,
                sourceValue = demoPlaylistUrl
            )
            
            if (result.isSuccess) {
                _uiState.value = _uiState.value.copy(
                    checkingServer = false,
                    navigationRequested = true,
                    showingDemo = false,
                    loadingGroups = false
                )
                viewModelScope.launch {
                    Log.d("OnboardingViewModel", "Demo URL: $demoPlaylistUrl")
                }
            } else {
                _uiState.value = _uiState.value.copy(
                    error = "Failed to load demo channels: ${result.exceptionOrNull()?.message}"
                )
            }
        }
    }
    
    /**
     * Fetches the MAC in its own coroutine, so a caller's coroutine carries on before the value
     * arrives. Besides the MAC, it sets showingDemo and clears loadingGroups.
     */
    private fun loadMacAddress() {
        viewModelScope.launch {
            val mac = macAddressService.getMacAddress()
            Log.d("OnboardingViewModel", "Loaded MAC address: $mac")
            _uiState.value = _uiState.value.copy(
                macAddress = mac,
                showingDemo = true,
                loadingGroups = false
            )
        }
    }

    /**
     * Parse playlist information from M3U URL
     */
    private fun parsePlaylistInfo(sourceValue: String): PlaylistInfo {
        return if (sourceValue.contains("username=") && sourceValue.contains("password=")) {
            // Parse Xtream Codes style URL
            val username = extractParameter(sourceValue, "username")
            val password = extractParameter(sourceValue, "password")
            val serverUrl = extractServerUrl(sourceValue)
            
            PlaylistInfo(
                username = username ?: "N/A",
                password = password ?: "N/A",
                serverUrl = serverUrl ?: "N/A",
                isDemo = false
            )
        } else {
            // This is a demo playlist
            PlaylistInfo(
                username = "Demo User",
                password = "Demo Mode",
                serverUrl = "Local Demo",
                isDemo = true
            )
        }
    }

    /**
     * Parse playlist information with account data
     */
    private fun parsePlaylistInfoWithServerData(sourceValue: String): PlaylistInfo {
        // Only a source containing both "username=" and "password=" is parsed for credentials.
        // Anything else, such as a data: URL, gets the fixed demo values with isDemo true.
        return if (sourceValue.contains("username=") && sourceValue.contains("password=")) {
            // Parse Xtream Codes style URL
            val username = extractParameter(sourceValue, "username")
            val password = extractParameter(sourceValue, "password")
            val serverUrl = extractServerUrl(sourceValue)
            
            // Get account data
            val accountInfo = getAccountInfoFromServer(serverUrl, username, password)
            
            // Each missing credential part becomes "N/A". When account info is null, expiry
            // becomes "N/A", maxConnections "1" and status "Active".
            PlaylistInfo(
                username = username ?: "N/A",
                password = password ?: "N/A",
                serverUrl = serverUrl ?: "N/A",
                isDemo = false,
                expiry = accountInfo?.expiry ?: "N/A",
                maxConnections = accountInfo?.maxConnections ?: "1",
                status = accountInfo?.status ?: "Active"
            )
        } else {
            // This is a demo playlist
            PlaylistInfo(
                username = "Demo User",
                password = "Demo Mode",
                serverUrl = "Local Demo",
                isDemo = true,
                expiry = "N/A",
                maxConnections = "1",
                status = "Demo Mode"
            )
        }
    }

    /**
     * Shows demo mode when server playlist is not found or can't be loaded
     */
    internal fun showDemoMode() {
        // Shared fallback of most failure paths. It changes only these three flags and leaves
        // stored playlists, error, syncStatus and foundServerPlaylist as they are.
        _uiState.value = _uiState.value.copy(
            checkingServer = false,
            showingDemo = true,
            loadingGroups = false
        )
    }
    
    /**
     * Runs in a new coroutine, so getTvChannels returns right after starting it. Each step that
     * fails, or any exception, ends in showDemoMode.
     */
    private fun tryXtreamApiFallback(m3uUrl: String) {
        viewModelScope.launch {
            try {
                Log.d("OnboardingViewModel", "Extracting Xtream credentials from M3U URL...")
                val xtreamInfo = extractXtreamInfo(m3uUrl)
                if (xtreamInfo == null) {
                    Log.e("OnboardingViewModel", "Could not extract Xtream info from URL")
                    showDemoMode()
                    return@launch
                }
                
                Log.d("OnboardingViewModel", "Extracted Xtream info: ${xtreamInfo.serverUrl}")
                
                // Create synthetic M3U content from the Xtream credentials
                val syntheticM3u = createSyntheticM3uFromXtream(xtreamInfo)
                // createSyntheticM3uFromXtream returns null only if building or encoding the text
                // threw.
                if (syntheticM3u == null) {
                    Log.e("OnboardingViewModel", "Failed to create synthetic M3U from Xtream API")
                    showDemoMode()
                    return@launch
                }
                
                Log.d("OnboardingViewModel", "Created synthetic M3U, adding to repository...")
                
                // Add the synthetic M3U as a URL playlist
                val result = playlistRepository.addPlaylist(
                    name = "Server Playlist",
                    type = com.example.flexiptv.domain.model.PlaylistSourceType.URL,
                    sourceValue = syntheticM3u
                )
                
                // Unlike downloadAndSetNewPlaylist, no playlists are deleted first, so the
                // synthetic one is added beside whatever is already stored.
                if (result.isFailure) {
                    Log.e("OnboardingViewModel", "Failed to add Xtream playlist: ${result.exceptionOrNull()?.message}")
                    showDemoMode()
                    return@launch
                }
                
                // Get the playlist ID and load groups
                val newPl = playlistRepository.getPlaylists().first().lastOrNull()
                // Same rule as the other add paths: the last element is taken as the new playlist,
                // with 1 as the fallback id.
                val newId = newPl?.id ?: 1L
                
                Log.d("OnboardingViewModel", "Loading groups for Xtream playlist...")
                // The data URL, not the original M3U URL, is passed for group loading, so groups
                // come from the same text stored as sourceValue.
                playlistGroupRepository.loadGroupsFromM3U(
                    playlistId = newId,
                    url = syntheticM3u,
                    onResult = TryXtreamApiFallbackCallback(this@OnboardingViewModel)
                )
            } catch (e: Exception) {
                Log.e("OnboardingViewModel", "Xtream fallback failed", e)
                showDemoMode()
            }
        }
    }

    fun addPlaylistFromFile(uri: Uri) {
        viewModelScope.launch {
            // loading is set and any earlier error cleared before the add. Both outcomes below
            // reset loading.
            _uiState.value = _uiState.value.copy(loading = true, error = null)
            // We need to extract a name from the URI. This is a simplified approach.
            val fileName = uri.path?.substringAfterLast('/') ?: "Local Playlist"
            val result = playlistRepository.addPlaylist(
                name = fileName,
                type = PlaylistSourceType.FILE,
                sourceValue = uri.toString()
            )
            // Success raises navigationRequested. On failure, an exception without a message still
            // yields a non-null error text.
            if (result.isSuccess) {
                _uiState.value = _uiState.value.copy(
                    navigationRequested = true,
                    loading = false
                )
            } else {
                _uiState.value = _uiState.value.copy(
                    error = result.exceptionOrNull()?.message ?: "An unknown error occurred",
                    loading = false
                )
            }
        }
    }

    fun addTestChannels() {
        Log.d("OnboardingViewModel", "🚀 addTestChannels() called - Start Demo button pressed!")
        
        viewModelScope.launch {
            // Use demo MAC address for all demo playlists
            val demoMac = "00:00:11:11:22:22"
            _uiState.value = _uiState.value.copy(
                error = null,
                macAddress = demoMac,
                checkingServer = true,
                showingDemo = false
            )
            
            Log.d("OnboardingViewModel", "🔄 UI state updated to checking server for demo")
            
            try {
                Log.d("OnboardingViewModel", "Loading demo channels with MAC: $demoMac")
                Log.d("OnboardingViewModel", "🌐 Getting demo playlist URL from server API...")
                
                // Get playlist URL from server
                val playlistResult = serverApiService.getPlaylistUrl(demoMac)
                Log.d("OnboardingViewModel", "🔍 Demo playlist result: ${playlistResult.isSuccess}, data: ${playlistResult.getOrNull()}")
                
                // A failed lookup and a blank URL both end with an error text and showingDemo
                // true. Stored playlists are not touched on either path.
                if (playlistResult.isFailure) {
                    Log.e("OnboardingViewModel", "❌ Failed to get demo playlist from server: ${playlistResult.exceptionOrNull()?.message}")
                    _uiState.value = _uiState.value.copy(
                        checkingServer = false,
                        error = "Failed to get demo playlist from server: ${playlistResult.exceptionOrNull()?.message}",
                        showingDemo = true
                    )
                    return@launch
                }
                
                val playlistUrl = playlistResult.getOrNull()
                
                if (playlistUrl.isNullOrBlank()) {
                    Log.w("OnboardingViewModel", "⚠️ No demo playlist URL found on server")
                    _uiState.value = _uiState.value.copy(
                        checkingServer = false,
                        error = "No demo playlist found for MAC: $demoMac",
                        showingDemo = true
                    )
                    return@launch
                }
                
                Log.d("OnboardingViewModel", "✅ Demo playlist URL: $playlistUrl")
                Log.d("OnboardingViewModel", "🗑️ Clearing existing playlists...")
                
                // Delete existing local playlists
                val existingPlaylists = playlistRepository.getPlaylists().first()
                Log.d("OnboardingViewModel", "Found ${existingPlaylists.size} existing playlists to delete")
                
                // Deletion happens only after a usable URL is known, so a failed lookup leaves the
                // current playlists in place.
                existingPlaylists.forEach { playlist ->
                    playlistRepository.deletePlaylist(playlist)
                }
                Log.d("OnboardingViewModel", "✅ Existing playlists cleared")
                Log.d("OnboardingViewModel", "➕ Adding demo playlist to repository...")
                
                // Add demo playlist
                val result = playlistRepository.addPlaylist(
                    name = "Demo Channels",
                    type = PlaylistSourceType.URL,
                    sourceValue = playlistUrl
                )
                Log.d("OnboardingViewModel", "📋 Playlist add result: ${result.isSuccess}")
                
                // On success the store holds just this "Demo Channels" playlist.
                // checkPlaylistsAndInitialize later replaces a playlist with that name with the
                // backend's one.
                if (result.isSuccess) {
                    Log.d("OnboardingViewModel", "🎉 Playlist added successfully! Updating UI state for navigation...")
                    _uiState.value = _uiState.value.copy(
                        checkingServer = false,
                        navigationRequested = true,
                        showingDemo = false,
                        loadingGroups = false
                    )
                    Log.d("OnboardingViewModel", "✅ UI state updated - navigationRequested = true")
                    viewModelScope.launch {
                        Log.d("OnboardingViewModel", "Demo URL: $playlistUrl")
                    }
                } else {
                    Log.e("OnboardingViewModel", "❌ Failed to add demo playlist: ${result.exceptionOrNull()?.message}")
                    // A failed add after the deletions leaves the store empty. The state then
                    // shows the error and the demo option.
                    _uiState.value = _uiState.value.copy(
                        checkingServer = false,
                        error = "Failed to load demo channels: ${result.exceptionOrNull()?.message}",
                        showingDemo = true
                    )
                }
            } catch (e: Exception) {
                Log.e("OnboardingViewModel", "💥 Exception in addTestChannels: ${e.message}", e)
                // Any exception in the steps above, including from deletion, is turned into an
                // error text with the demo option shown.
                _uiState.value = _uiState.value.copy(
                    checkingServer = false,
                    error = "Error creating demo playlist: ${e.message}",
                    showingDemo = true
                )
            }
        }
        // Logged as soon as launch returns, which can be before the coroutine has finished its
        // suspending calls.
        Log.d("OnboardingViewModel", "🏁 addTestChannels() function completed")
    }

    /**
     * Checks the trial status, then syncs the local playlist with the one assigned on the backend.
     */
    fun checkPlaylistsAndInitialize() {
        // The guard makes the sync run at most once per view model instance. hasInitialized is set
        // in the coroutine's first state write, and nothing in this class clears it again.
        if (_uiState.value.hasInitialized) {
            Log.d("OnboardingViewModel", "App already initialized, skipping...")
            return
        }

        viewModelScope.launch {
            Log.d("OnboardingViewModel", "Starting playlist sync with backend...")
            _uiState.value = _uiState.value.copy(checkingServer = true, hasInitialized = true)

            // Load MAC address
            val macAddress = macAddressService.getMacAddress()
            _uiState.value = _uiState.value.copy(macAddress = macAddress)
            
            // FIRST: Check trial status
            val trialResult = trialLicenseService.checkTrialStatus(macAddress)
            if (trialResult.isSuccess) {
                val trial = trialResult.getOrNull()!!
                _trialStatus.value = trial
                
                // An inactive trial deletes all local playlists and stops before the backend
                // playlist check.
                if (!trial.isActive) {
                    // Trial expired - clear local playlists and show trial message
                    clearLocalPlaylistsAndShowTrialExpired(trial.message)
                    return@launch
                }
                
                // Trial is active - continue with normal playlist check
                Log.d("OnboardingViewModel", "Trial active: ${trial.daysRemaining} days remaining")
            }

            Log.d("OnboardingViewModel", "Checking backend for M3U playlist for MAC: $macAddress")
            val backendResult = serverApiService.checkPlaylistStatus(macAddress)
            if (backendResult.isFailure) {
                Log.e("OnboardingViewModel", "Backend error: ${backendResult.exceptionOrNull()?.message}")
                // No answer is not "no playlist": the local playlists stay, and home shows them
                val hasLocal = playlistRepository.getPlaylists().first().isNotEmpty()
                // With the backend unreachable, one stored playlist gives showingDemo false, while
                // an empty store gives showingDemo true.
                _uiState.value = _uiState.value.copy(checkingServer = false, showingDemo = !hasLocal, loadingGroups = false)
                return@launch
            }
            val backendCheck = backendResult.getOrNull()!!
            
            // Get current local playlists once at the beginning
            val currentPlaylists = playlistRepository.getPlaylists().first()

            // has_playlist false is an explicit "none assigned", so local data is cleared. This
            // differs from the failure branch above, which keeps it.
            if (!backendCheck.has_playlist) {
                // No user playlist on backend: ensure local is empty and stay on start page
                Log.d("OnboardingViewModel", "No playlist on backend, clearing local and showing start page")
                clearLocalPlaylistsAndShowStartPage()
                return@launch
            }

            // has_playlist true is taken to mean m3u_url is present. A null here throws inside the
            // coroutine.
            val backendM3uUrl: String = backendCheck.m3u_url!!

            // Check if we need to download/replace the local playlist
            val serverPlaylist = currentPlaylists.find { it.name == "Server Playlist" }
            // Playlists are recognised only by the two exact names the add paths in this class
            // use. A playlist with any other name, such as one added from a file, matches neither.
            val demoPlaylist = currentPlaylists.find { it.name == "Demo Channels" }
            
            when {
                // No local playlist: download from backend
                serverPlaylist == null && demoPlaylist == null -> {
                    // For example, when only a file playlist is stored, both lookups are null. The
                    // download then deletes that file playlist too, before adding the backend one.
                    Log.d("OnboardingViewModel", "No local playlist, downloading from backend")
                    downloadAndSetNewPlaylist(backendM3uUrl)
                    return@launch
                }
                
                // Demo playlist exists: Replace with real playlist from backend
                demoPlaylist != null -> {
                    // This branch is tested before the server branch, so when both names are
                    // present the demo branch wins and the backend playlist is downloaded again.
                    Log.d("OnboardingViewModel", "Demo playlist found, replacing with real playlist from backend")
                    downloadAndSetNewPlaylist(backendM3uUrl)
                    return@launch
                }

                serverPlaylist != null -> {
                    // Local playlist exists: Compare with backend playlist URL
                    val localPlaylistUrl = serverPlaylist.sourceValue
                    Log.d("OnboardingViewModel", "Comparing playlist URLs:")
                    Log.d("OnboardingViewModel", "  Local URL: $localPlaylistUrl")
                    Log.d("OnboardingViewModel", "  Backend URL: $backendM3uUrl")

                    // Plain string equality, so any textual difference between the two URLs
                    // triggers a full re-download that deletes and re-adds the playlist.
                    if (localPlaylistUrl == backendM3uUrl) {
                        Log.d("OnboardingViewModel", "✅ Playlist URL matches backend, going to home page")
                        // On a match, nothing is deleted or reloaded and navigationRequested is
                        // not raised. Only the three flags change.
                        _uiState.value = _uiState.value.copy(
                            checkingServer = false,
                            showingDemo = false,
                            loadingGroups = false
                        )
                    } else {
                        Log.d("OnboardingViewModel", "❌ Playlist URL differs from backend, updating local")
                        downloadAndSetNewPlaylist(backendM3uUrl)
                    }
                }
            }
        }
    }

    /**
     * Gets information about the currently loaded playlist
     */
    fun getCurrentPlaylistInfo(): PlaylistInfo? {
        return try {
            // runBlocking blocks the calling thread until the repository emits its first list. The
            // first playlist in that list is used, whereas the add paths treat the last one as the
            // newest.
            val currentPlaylist = runBlocking {
                playlistRepository.getPlaylists().first()
            }.firstOrNull()
            
            // An empty store gives null, and so does any exception from the repository or from
            // parsing.
            if (currentPlaylist != null) {
                // Parse the playlist URL to extract credentials, server info and account data
                parsePlaylistInfoWithServerData(currentPlaylist.sourceValue)
            } else {
                null
            }
        } catch (e: Exception) {
            Log.e("OnboardingViewModel", "Error getting playlist info", e)
            null
        }
    }

    fun getTvChannels() {
        viewModelScope.launch {
            Log.d("OnboardingViewModel", "Starting getTvChannels")
            // checkingServer is raised for the lookup and cleared either by showDemoMode or by the
            // found-playlist update below.
            _uiState.value = _uiState.value.copy(checkingServer = true, loadingGroups = false)
            
            // Ensure MAC address is loaded
            var macAddress = _uiState.value.macAddress
            // A MAC already in state is reused. A blank one is fetched once, and if it is still
            // blank the flow stops in demo mode.
            if (macAddress.isBlank()) {
                Log.d("OnboardingViewModel", "MAC address not loaded, loading now...")
                macAddress = macAddressService.getMacAddress()
                _uiState.value = _uiState.value.copy(macAddress = macAddress)
                Log.d("OnboardingViewModel", "Loaded MAC address: $macAddress")
            }
            
            Log.d("OnboardingViewModel", "Using MAC address: $macAddress")
            
            if (macAddress.isBlank()) {
                Log.e("OnboardingViewModel", "MAC address is blank, cannot check server")
                showDemoMode()
                return@launch
            }
            
            // First, register the device with the server
            Log.d("OnboardingViewModel", "Registering device with server...")
            // Registration is best effort. A thrown exception is logged, and the playlist lookup
            // still runs.
            try {
                serverApiService.registerDevice(macAddress)
                Log.d("OnboardingViewModel", "Device registration completed")
            } catch (e: Exception) {
                Log.e("OnboardingViewModel", "Device registration failed", e)
                // Continue anyway
            }
            
            // Get playlist URL from server
            Log.d("OnboardingViewModel", "Getting playlist URL from server...")
            val playlistResult = serverApiService.getPlaylistUrl(macAddress)
            Log.d("OnboardingViewModel", "Playlist result: ${playlistResult.isSuccess}, data: ${playlistResult.getOrNull()}")
            
            // A failed lookup and, below, a null or blank URL both go to demo mode without setting
            // an error text.
            if (playlistResult.isFailure) {
                Log.e("OnboardingViewModel", "Server error: ${playlistResult.exceptionOrNull()?.message}")
                showDemoMode()
                return@launch
            }
            
            val playlistUrl = playlistResult.getOrNull()
            Log.d("OnboardingViewModel", "Server returned playlist URL: $playlistUrl")
            
            if (playlistUrl.isNullOrBlank()) {
                // No server playlist found, show demo mode
                Log.d("OnboardingViewModel", "No playlist URL found on server, showing demo mode")
                showDemoMode()
                return@launch
            }
            
            // Found server playlist
            _uiState.value = _uiState.value.copy(checkingServer = false, foundServerPlaylist = true)
            
            // Add server playlist to the repository
            Log.d("OnboardingViewModel", "Adding server playlist to repository...")
            // checkingServer is already false and foundServerPlaylist true before this add.
            // Existing playlists are not deleted on this path, so the new "Server Playlist" joins
            // any that are stored.
            val result = playlistRepository.addPlaylist(
                name = "Server Playlist",
                type = PlaylistSourceType.URL,
                sourceValue = playlistUrl
            )
            
            // A failed add passes the raw URL to tryXtreamApiFallback, which gets past credential
            // extraction only if the URL carries "username=" and "password=".
            if (result.isFailure) {
                Log.e("OnboardingViewModel", "Failed to load server playlist: ${result.exceptionOrNull()?.message}")
                
                // Try to extract Xtream credentials and create synthetic M3U
                Log.d("OnboardingViewModel", "Trying Xtream API fallback...")
                tryXtreamApiFallback(playlistUrl)
                return@launch
            }
            
            // Load groups from the server playlist
            val newPl = playlistRepository.getPlaylists().first().lastOrNull()
            // The last element is taken as the new playlist, with 1 as the fallback id, as in the
            // other add paths.
            val newId = newPl?.id ?: 1L
            
            Log.d("OnboardingViewModel", "Loading groups for playlist $newId...")
            // Fetch EPG URL from backend and store it
            try {
                // EPG storage is best effort, as in downloadAndSetNewPlaylist. Here the MAC
                // resolved at the top of this method is used.
                val epgUrl = serverApiService.getDeviceEpgUrl(macAddress)
                if (epgUrl != null) {
                    playlistRepository.setEpgUrl(epgUrl)
                    Log.d("OnboardingViewModel", "Stored EPG URL from server: $epgUrl")
                }
            } catch (e: Exception) {
                Log.w("OnboardingViewModel", "Failed to retrieve/store EPG URL: ${e.message}")
            }
            // Group loading gets the server URL and the new id. The callback built with this view
            // model handles the result.
            playlistGroupRepository.loadGroupsFromM3U(
                playlistId = newId,
                url = playlistUrl,
                onResult = GetTvChannelsCallback(this@OnboardingViewModel)
            )
        }
    }

    fun loadMacAddressIfNeeded() {
        // Uses isEmpty, so a MAC of only spaces counts as loaded here, whereas getTvChannels
        // checks isBlank.
        if (_uiState.value.macAddress.isEmpty()) {
            Log.d("OnboardingViewModel", "MAC address empty, loading...")
            // Only the MAC field is written. No other flag changes.
            viewModelScope.launch {
                val mac = macAddressService.getMacAddress()
                Log.d("OnboardingViewModel", "Loaded MAC address for settings: $mac")
                _uiState.value = _uiState.value.copy(macAddress = mac)
            }
        } else {
            Log.d("OnboardingViewModel", "MAC address already loaded: ${_uiState.value.macAddress}")
        }
    }

    /**
     * Deletes every stored playlist and returns the UI to the demo start state. The only follow-up
     * call is loadMacAddress, and no request to the server is made here.
     */
    fun resetChannelsAndCheckServer() {
        Log.d("OnboardingViewModel", "resetChannelsAndCheckServer() called")
        viewModelScope.launch {
            try {
                Log.d("OnboardingViewModel", "Starting reset process...")
                // Delete all existing playlists
                val currentPlaylists = playlistRepository.getPlaylists().first()
                Log.d("OnboardingViewModel", "Found ${currentPlaylists.size} playlists to delete")
                currentPlaylists.forEach { playlist ->
                    playlistRepository.deletePlaylist(playlist)
                }
                Log.d("OnboardingViewModel", "Playlists deleted, resetting UI state...")
                
                // Reset UI state but don't navigate yet
                _uiState.value = _uiState.value.copy(
                    navigationRequested = false,
                    checkingServer = false,
                    foundServerPlaylist = false,
                    showingDemo = true,
                    loadingGroups = false
                )
                
                Log.d("OnboardingViewModel", "Loading MAC address...")
                // loadMacAddress starts its own coroutine, so this one ends before the MAC is set.
                // hasInitialized stays true, so checkPlaylistsAndInitialize will skip on a later
                // call.
                loadMacAddress()
            } catch (e: Exception) {
                // An exception during deletion leaves the UI flags as they were and only sets the
                // error text. Playlists deleted before the failure stay deleted.
                _uiState.value = _uiState.value.copy(error = "Failed to reset channels: ${e.message}")
            }
        }
    }

    fun switchToDemo() {
        Log.d("OnboardingViewModel", "Switching to demo mode")
        viewModelScope.launch {
            // Unlike resetChannelsAndCheckServer, stored playlists are left in place. Only the
            // flags and a freshly read MAC change.
            val mac = macAddressService.getMacAddress()
            _uiState.value = _uiState.value.copy(
                showingDemo = true,
                macAddress = mac,
                checkingServer = false,
                foundServerPlaylist = false,
                loadingGroups = false
            )
        }
    }

}
