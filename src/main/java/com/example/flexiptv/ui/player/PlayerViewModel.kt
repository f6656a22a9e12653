/*
 * Plays one channel, chosen by the saved-state argument, on an injected Media3 player and exposes
 * its state to the player screen as StateFlows. On creation, initializePlayer loads the channel
 * from the DAO and starts it through playChannel. It also fills _allChannels from that channel's
 * playlist, which feeds channelList and next/previous navigation. A Player.Listener copies the
 * playing state, duration and errors back into the flows, and the seek helpers keep positions
 * within the stream's bounds. Subtitle search and download go through the subtitle service with a
 * server URL and MAC taken from the channel URL or the active playlist, and onCleared stops and
 * releases the player.
 */
package com.example.flexiptv.ui.player

import android.content.Context
import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import com.example.flexiptv.data.local.room.ChannelDao
import com.example.flexiptv.data.local.room.HistoryDao
import com.example.flexiptv.data.network.MacAddressService
import com.example.flexiptv.data.network.OpenSubtitlesApiService
import com.example.flexiptv.data.network.SubtitleInfo
import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.domain.model.ChannelType
import com.example.flexiptv.domain.model.HistoryItem
import com.example.flexiptv.domain.repository.ChannelRepository
import com.example.flexiptv.domain.repository.PlaylistRepository
import com.example.flexiptv.ui.navigation.NavigationStateManager
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.net.URI
import java.util.regex.Pattern
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Hilt supplies every constructor argument; the Player arrives already built and is released by
 * this class in onCleared.
 */
@HiltViewModel
class PlayerViewModel
    @Inject
    constructor(
        @ApplicationContext private val context: Context,
        savedStateHandle: SavedStateHandle,
        private val channelDao: ChannelDao,
        private val historyDao: HistoryDao,
        private val channelRepository: ChannelRepository,
        private val playlistRepository: PlaylistRepository,
        private val macAddressService: MacAddressService,
        private val subtitleService: OpenSubtitlesApiService,
        private val navigationStateManager: NavigationStateManager,
        val player: Player,
    ) : ViewModel() {
        // A missing or non-numeric argument becomes 0, and initializePlayer then logs that no
        // channel was found if no channel has that id. fullscreen_player passes a String,
        // player/{channelId} a Long.
        private val channelId: Long =
            savedStateHandle.get<Any>("channelId")?.toString()?.toLongOrNull() ?: 0L
        // Null until initializePlayer's lookup finishes, and it stays null if no channel has
        // channelId; playChannel sets it again only after its 100 ms delay.
        private val _currentChannel = MutableStateFlow<Channel?>(null)
        val currentChannel = _currentChannel.asStateFlow()

        // Holds every channel of the current channel's playlist, in the order the repository emits
        // them, and is replaced on each emission. playNextChannel, playPreviousChannel and
        // playChannelById walk this full list, not the filtered channelList.
        private val _allChannels = MutableStateFlow<List<Channel>>(emptyList())
        private val allChannels = _allChannels.asStateFlow()

        // Source group tracking to know where we launched from
        private val _sourceGroup = MutableStateFlow<String?>(null)
        // Stays null until playChannelById sets it, so a freshly opened player lists the current
        // channel's own group.
        private val sourceGroup = _sourceGroup.asStateFlow()
        // channelList combines this with allChannels and currentChannel and recomputes whenever
        // any of the three changes. stateIn keeps that combination running for 5 seconds after the
        // last collector leaves and starts from an empty list.
        val launchSourceGroup: StateFlow<String?> = sourceGroup

        // Contextual channel list - filter by source group when provided
        val channelList: StateFlow<List<Channel>> = combine(
            allChannels,
            currentChannel,
            launchSourceGroup
        ) { channels, currentChannel, sourceGroup ->
            if (sourceGroup != null) {
                // If we have a source group, show channels from that group
                channels.filter { it.group == sourceGroup }
            } else if (currentChannel != null) {
                // Fall back to filtering by current channel's group
                channels.filter { it.group == currentChannel.group }
            } else {
                // Reached only while currentChannel is null. Because _allChannels is filled only
                // after a channel is found, this is then an empty list.
                channels
            }
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

        // Mirrors onIsPlayingChanged, so it is false while buffering even when playback has been
        // requested.
        private val _isPlaying = MutableStateFlow(false)
        val isPlaying = _isPlaying.asStateFlow()

        // Subtitle management
        private val _availableSubtitles = MutableStateFlow<List<SubtitleInfo>>(emptyList())
        // Filled by the search functions and replaced with an empty list when a search fails.
        val availableSubtitles = _availableSubtitles.asStateFlow()

        // Only records the choice made through selectSubtitle; nothing in this class loads it into
        // the player.
        private val _currentSubtitle = MutableStateFlow<SubtitleInfo?>(null)
        val currentSubtitle = _currentSubtitle.asStateFlow()

        // True from the start of a search until its finally block runs, including when the search
        // fails.
        private val _isLoadingSubtitles = MutableStateFlow(false)
        val isLoadingSubtitles = _isLoadingSubtitles.asStateFlow()

        // Seeking and position tracking for VOD
        private val _currentPosition = MutableStateFlow(0L)
        // The position loop updates this once a second, and the Advanced seek functions update it
        // at once; the plain seek functions leave it to the next tick.
        val currentPosition = _currentPosition.asStateFlow()

        // Set when the player reaches READY; a negative duration, which the player reports for an
        // unknown length such as a live stream, is stored as 0.
        private val _duration = MutableStateFlow(0L)
        val duration = _duration.asStateFlow()

        private val _bufferedPosition = MutableStateFlow(0L)
        val bufferedPosition = _bufferedPosition.asStateFlow()

        // Alias of currentChannel
        val channel = currentChannel

        // Read straight from the player on each access, so it can be ahead of the currentPosition
        // flow, which changes once a second.
        val currentPlayerPosition: Long
            get() = player.currentPosition

        // Also read live, and can be negative while the player does not know the length.
        val playerDuration: Long
            get() = player.duration

        // Position update job for real-time updates
        private var positionUpdateJob: Job? = null

        // Strips decorations from a channel name to build a search term. Example: The Matrix
        // (1999) [720p] HD loses [720p], then (1999), then HD, and trimming gives The Matrix. Only
        // the ends are trimmed, so spaces left between removed pieces stay in the middle.
        private fun cleanMovieName(name: String): String {
            // Remove bracketed and parenthesized content
            var cleaned = Pattern.compile("\\[.*?\\]").matcher(name).replaceAll("") // [720p]
            // The lazy .*? stops at the first closing parenthesis, so (PS) and (2002) in one name
            // are removed separately and the text between them is kept.
            cleaned =
                Pattern.compile("\\(.*?\\)").matcher(cleaned).replaceAll("") // (PS) or (2002)
            // Remove any 4-digit years (handles (2002), 2002, etc. if missed by previous patterns)
            cleaned = Pattern.compile("\\d{4}").matcher(cleaned).replaceAll("")
            // Remove common quality tags
            cleaned =
                Pattern.compile("HD|FHD|4K|UHD", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
                    .matcher(cleaned)
                    .replaceAll("")
            // Remove any leftover 'VOD', 'Movie', etc. if needed
            cleaned =
                Pattern.compile("VOD|Movie", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
                    .matcher(cleaned)
                    .replaceAll("")
            // Trim whitespace
            return cleaned.trim()
        }

        // Calls initializePlayer, whose work runs in a coroutine, and then registers the listener;
        // nothing in this class removes the listener before the player is released.
        init {
            Log.d("PlayerViewModel", "PlayerViewModel init - channelId: $channelId")
            initializePlayer()

            // Add player listener
            player.addListener(object : Player.Listener {
                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    _isPlaying.value = isPlaying
                    // Playing again after a pause in READY brings no READY transition, so the
                    // position loop that the pause ended is started here.
                    if (isPlaying) startPositionUpdates()
                    Log.d("PlayerViewModel", "Player isPlaying changed: $isPlaying")
                }
                override fun onPlaybackStateChanged(playbackState: Int) {
                    val stateName = when (playbackState) {
                        Player.STATE_IDLE -> "IDLE"
                        Player.STATE_BUFFERING -> "BUFFERING"
                        Player.STATE_READY -> "READY"
                        Player.STATE_ENDED -> "ENDED"
                        else -> "UNKNOWN"
                    }
                    Log.d("PlayerViewModel", "Playback state changed: $stateName")

                    // Update duration when ready
                    if (playbackState == Player.STATE_READY) {
                        try {
                            _duration.value = maxOf(player.duration, 0L)
                            // Each READY restarts the position loop; startPositionUpdates cancels
                            // any earlier loop, so only one runs at a time.
                            startPositionUpdates()
                        } catch (e: Exception) {
                            Log.e("PlayerViewModel", "Error updating duration: ${e.message}", e)
                        }
                    }
                }
                override fun onPlayerError(error: PlaybackException) {
                    Log.e("PlayerViewModel", "Player error: ${error.message}", error)
                    Log.e("PlayerViewModel", "Error code: ${error.errorCode}")
                    try {
                        when (error.errorCode) {
                            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED,
                            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT -> {
                                Log.d("PlayerViewModel", "Network error, attempting retry...")
                                // Each connection failure or timeout schedules one more
                                // playChannel after 2 seconds, and a retry that fails the same way
                                // schedules another. Other error codes are only logged.
                                viewModelScope.launch {
                                    delay(2000)
                                    // The channel is read when the delay ends, so a channel
                                    // switched to in the meantime is the one retried.
                                    _currentChannel.value?.let { channel ->
                                        playChannel(channel)
                                    }
                                }
                            }

                            else -> {
                                Log.e("PlayerViewModel", "Unrecoverable player error")
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("PlayerViewModel", "Error in error handling: ${e.message}", e)
                    }
                }
            })
        }

        // Looks up channelId, then starts the playlist collection, the history write and playback
        // without waiting on each other. If no channel matches, every flow keeps its default and
        // nothing plays.
        private fun initializePlayer() {
            Log.d("PlayerViewModel", "initializePlayer called")
            viewModelScope.launch {
                Log.d("PlayerViewModel", "Getting channel by ID: $channelId")
                val channel = channelDao.getChannelById(channelId)
                Log.d("PlayerViewModel", "Found channel: ${channel?.name}")
                _currentChannel.value = channel

                if (channel != null) {
                    // Load all channels from the same playlist for navigation
                    viewModelScope.launch {
                        // This collection runs until viewModelScope is cancelled and replaces
                        // _allChannels each time the playlist's channels change.
                        channelRepository.getChannels(channel.playlistId)
                            .collect { channels ->
                                _allChannels.value = channels
                                Log.d(
                                    "PlayerViewModel",
                                    "Loaded ${channels.size} channels for playlist",
                                )
                            }
                    }

                    // Record history and update the last-watched timestamp in the background
                    launch {
                        // Runs as a child of the outer coroutine, so the history row and the
                        // lastWatched update finish in the background while playback starts.
                        historyDao.insertHistoryItem(HistoryItem(channelId = channel.id))
                        val updatedChannel =
                            channel.copy(lastWatched = System.currentTimeMillis())
                        channelRepository.updateChannel(updatedChannel)
                    }

                    // Start playing immediately, don't wait for the above
                    Log.d("PlayerViewModel", "About to call playChannel")
                    // _currentChannel is already set above, so isVodContent gives the right answer
                    // before the player reaches READY.
                    playChannel(channel)
                } else {
                    Log.e("PlayerViewModel", "Channel not found for ID: $channelId")
                }
            }
        }

        // Clears the player at once, then sets the new item 100 ms later in a coroutine. A second
        // call within that window does not cancel the first coroutine: both run in call order, and
        // the later item is the one left playing. _currentChannel changes only when the delayed
        // step succeeds, so during the delay it still names the previous channel.
        internal fun playChannel(channel: Channel) {
            Log.d("PlayerViewModel", "Playing channel: ${channel.name}")
            Log.d("PlayerViewModel", "Channel URL: ${channel.url}")
            try {
                // Stop current playback and clear previous state
                if (player.playbackState == Player.STATE_ENDED) {
                    player.seekTo(0)
                }
                player.stop()
                player.clearMediaItems()

                // Add small delay to ensure clean state transition
                viewModelScope.launch {
                    delay(100)

                    try {
                        val mediaItem = MediaItem.fromUri(channel.url)
                        Log.d("PlayerViewModel", "Created media item: $mediaItem")
                        player.setMediaItem(mediaItem)
                        Log.d("PlayerViewModel", "Media item set")
                        player.prepare()
                        Log.d("PlayerViewModel", "Player prepared")
                        // Playback begins once buffering reaches READY, and that state change
                        // triggers the listener's duration update and the position loop.
                        player.playWhenReady = true
                        Log.d("PlayerViewModel", "PlayWhenReady set to true")
                        _currentChannel.value = channel // Update current channel state
                        Log.d(
                            "PlayerViewModel",
                            "Media item set and prepared - Player state: ${player.playbackState}",
                        )
                    } catch (e: Exception) {
                        Log.e("PlayerViewModel", "Error in delayed playback setup: ${e.message}", e)
                    }
                }
            } catch (e: Exception) {
                Log.e("PlayerViewModel", "Error playing channel: ${e.message}", e)
            }
        }

        // Keeps a single polling job by cancelling the previous one first. The loop ends as soon
        // as playback pauses or the current channel is not VOD or SERIES, so for live channels it
        // exits at once; onIsPlayingChanged and READY start it again.
        private fun startPositionUpdates() {
            positionUpdateJob?.cancel()
            positionUpdateJob = viewModelScope.launch {
                while (player.isPlaying && isVodContent()) {
                    _currentPosition.value = player.currentPosition
                    _bufferedPosition.value = player.bufferedPosition
                    delay(1000) // Update every second
                }
            }
        }

        // Chooses a download route from subtitle.source and passes the text to onSubtitleReady
        // only on success. On failure the callback is never called and the error is only logged.
        fun downloadAndApplySubtitle(subtitle: SubtitleInfo, onSubtitleReady: (String) -> Unit) {
            viewModelScope.launch {
                try {
                    Log.d(
                        "PlayerViewModel",
                        "downloadAndApplySubtitle called for: ${subtitle.filename}",
                    )

                    // Any source other than the exact string OpenSubtitles.com downloads straight
                    // from downloadUrl.
                    val result = if (subtitle.source != "OpenSubtitles.com") {
                        // For non-OpenSubtitles, use the provided URL directly
                        subtitleService.downloadSubtitle(subtitle.downloadUrl)
                    } else {
                        // For OpenSubtitles.com, prefer official download using server/mac
                        val serverMac = getServerUrlAndMac()
                        // With no server/mac pair, a failed Result is built so that the fallback
                        // below can still try downloadUrl.
                        val officialResult = if (serverMac != null) {
                            subtitleService.downloadOpenSubtitleWithServerKey(
                                serverMac.first,
                                serverMac.second,
                                subtitle.id,
                            )
                        } else {
                            Result.failure(IllegalStateException("Missing server/mac for OpenSubtitles download"))
                        }
                        // Fallback: if official fails and downloadUrl is a usable link, try direct download
                        if (officialResult.isFailure && subtitle.downloadUrl.isNotBlank()) {
                            Log.d(
                                "PlayerViewModel",
                                "Official download failed, trying direct URL fallback: ${subtitle.downloadUrl}",
                            )
                            subtitleService.downloadSubtitle(subtitle.downloadUrl)
                        } else officialResult
                    }

                    // onSuccess and onFailure run inside this coroutine, so onSubtitleReady is
                    // invoked from viewModelScope.
                    result
                        .onSuccess { subtitleText ->
                            Log.d(
                                "PlayerViewModel",
                                "Successfully downloaded subtitle: ${subtitle.filename}, content length: ${subtitleText.length}",
                            )
                            onSubtitleReady(subtitleText)
                        }.onFailure { error ->
                            Log.e(
                                "PlayerViewModel",
                                "Failed to download subtitle: ${subtitle.filename}",
                                error,
                            )
                        }
                } catch (e: Exception) {
                    Log.e("PlayerViewModel", "Error loading subtitle", e)
                }
            }
        }

        // True only for VOD and SERIES, and false when there is no current channel. It logs on
        // every call, including each tick of the position loop.
        fun isVodContent(): Boolean {
            val currentChannel = _currentChannel.value
            val isVOD = currentChannel?.type == ChannelType.VOD || currentChannel?.type == ChannelType.SERIES
            Log.d(
                "PlayerViewModel",
                "isVodContent check - Channel: ${currentChannel?.name}, Type: ${currentChannel?.type}, IsVOD: $isVOD",
            )
            return isVOD
        }

        // Cancels the polling job, then stops, clears and releases the player; any exception is
        // logged and not rethrown.
        override fun onCleared() {
            super.onCleared()
            Log.d("PlayerViewModel", "PlayerViewModel onCleared")
            try {
                positionUpdateJob?.cancel()
                player.stop()
                player.clearMediaItems()
                player.release()
            } catch (e: Exception) {
                Log.e("PlayerViewModel", "Error clearing player: ${e.message}", e)
            }
        }

        // Looks the id up only in the loaded playlist, so it does nothing before _allChannels is
        // filled or when the id belongs to another playlist. The source group comes from the
        // navigation manager's last choice for the channel's type, or from the channel's own group
        // for any other type. channelList then filters by that group.
        fun playChannelById(channelId: Long) {
            val channel = _allChannels.value.find { it.id == channelId }
            if (channel != null) {
                // When changing channels directly, set source group from navigation manager
                val sourceGroup = when (channel.type) {
                    com.example.flexiptv.domain.model.ChannelType.LIVE_TV -> 
                        navigationStateManager.getLastSelectedLiveTVGroup()
                    com.example.flexiptv.domain.model.ChannelType.VOD -> 
                        navigationStateManager.getLastSelectedVODGroup()
                    com.example.flexiptv.domain.model.ChannelType.SERIES -> 
                        navigationStateManager.getLastSelectedSeriesGroup()
                    else -> channel.group
                }
                _sourceGroup.value = sourceGroup
                Log.d("PlayerViewModel", "Setting source group to: $sourceGroup for channel: ${channel.name}")
                playChannel(channel)
            }
        }

        // Steps through _allChannels in its stored order. Example: with 5 channels and the current
        // one at index 4, the check 4 < 4 fails and nothing happens; a current channel missing
        // from the list gives -1 and also does nothing. A switch records history and lastWatched
        // the same way initializePlayer does.
        fun playNextChannel() {
            val currentChannel = _currentChannel.value ?: return
            val channels = _allChannels.value
            val currentIndex = channels.indexOfFirst { it.id == currentChannel.id }

            if (currentIndex >= 0 && currentIndex < channels.size - 1) {
                val nextChannel = channels[currentIndex + 1]
                playChannel(nextChannel)
                viewModelScope.launch {
                    historyDao.insertHistoryItem(HistoryItem(channelId = nextChannel.id))
                    val updatedChannel =
                        nextChannel.copy(lastWatched = System.currentTimeMillis())
                    channelRepository.updateChannel(updatedChannel)
                }
            }
        }

        // Index 0 and a missing channel (-1) both fail the > 0 check, so neither changes the
        // channel.
        fun playPreviousChannel() {
            val currentChannel = _currentChannel.value ?: return
            val channels = _allChannels.value
            val currentIndex = channels.indexOfFirst { it.id == currentChannel.id }

            if (currentIndex > 0) {
                val previousChannel = channels[currentIndex - 1]
                playChannel(previousChannel)
                viewModelScope.launch {
                    historyDao.insertHistoryItem(HistoryItem(channelId = previousChannel.id))
                    val updatedChannel =
                        previousChannel.copy(lastWatched = System.currentTimeMillis())
                    channelRepository.updateChannel(updatedChannel)
                }
            }
        }

        // Searches with a name, server and MAC given by the caller instead of deriving them.
        // Unlike searchSubtitlesForCurrentChannel it catches no exception, but the finally block
        // still clears the loading flag.
        fun searchSubtitles(movieName: String, serverBaseUrl: String, macAddress: String) {
            viewModelScope.launch {
                _isLoadingSubtitles.value = true
                try {
                    subtitleService.searchAllSources(serverBaseUrl, macAddress, movieName)
                        .onSuccess { subtitles ->
                            _availableSubtitles.value = subtitles
                            Log.d("PlayerViewModel", "Found ${subtitles.size} subtitles for '$movieName'")
                        }.onFailure { error ->
                            Log.e("PlayerViewModel", "Failed to search subtitles", error)
                            _availableSubtitles.value = emptyList()
                        }
                } finally {
                    _isLoadingSubtitles.value = false
                }
            }
        }

        // Cleans the current channel's name, gets the server and MAC from getServerUrlAndMac, and
        // stores the results. A missing pair is turned into a failed Result, so the list is
        // emptied just as for any failed search.
        fun searchSubtitlesForCurrentChannel() {
            Log.d("PlayerViewModel", "searchSubtitlesForCurrentChannel() called")
            val currentChannel = _currentChannel.value ?: return
            Log.d("PlayerViewModel", "Current channel: ${currentChannel.name}")
            viewModelScope.launch {
                _isLoadingSubtitles.value = true
                Log.d("PlayerViewModel", "Set isLoadingSubtitles to true")
                try {
                    val movieName = cleanMovieName(currentChannel.name)
                    Log.d("PlayerViewModel", "Searching OpenSubtitles for: '$movieName'")
                    val serverMac = getServerUrlAndMac()
                    val result = if (serverMac != null) {
                        subtitleService.searchAllSources(serverMac.first, serverMac.second, movieName)
                    } else {
                        Result.failure(IllegalStateException("Missing server/mac for subtitle search"))
                    }
                    result
                        .onSuccess { subtitles: List<SubtitleInfo> ->
                            _availableSubtitles.value = subtitles
                            Log.d("PlayerViewModel", "Found ${subtitles.size} subtitles for '$movieName'")
                        }.onFailure { error ->
                            Log.e("PlayerViewModel", "Failed to search subtitles", error)
                            _availableSubtitles.value = emptyList()
                        }
                } catch (e: Exception) {
                    Log.e("PlayerViewModel", "Error searching subtitles", e)
                    _availableSubtitles.value = emptyList()
                } finally {
                    _isLoadingSubtitles.value = false
                }
            }
        }

        // Seeks act only on VOD or SERIES with a known positive duration. Example: at 5000 ms,
        // going back 10 s gives 5000 - 10000 = -5000, which is clamped to 0.
        fun seekBackward(seconds: Long = 10) {
            if (isVodContent() && player.duration > 0) {
                val currentPosition = player.currentPosition
                val newPosition = maxOf(currentPosition - seconds * 1000, 0)
                player.seekTo(newPosition)
                Log.d("PlayerViewModel", "Seek backward to position: $newPosition")
            }
        }

        // Uses the same clamp as seekBackward but takes milliseconds, and it writes the new
        // position to _currentPosition at once instead of waiting for the next tick.
        fun seekBackwardAdvanced(milliseconds: Long) {
            if (isVodContent() && player.duration > 0) {
                val currentPosition = player.currentPosition
                val newPosition = maxOf(currentPosition - milliseconds, 0)
                player.seekTo(newPosition)
                // Update the position state for immediate UI feedback
                _currentPosition.value = newPosition
                Log.d("PlayerViewModel", "Seek backward ${milliseconds}ms to position: $newPosition")
            }
        }

        // Example: with a duration of 60000 ms and a position of 55000 ms, 10 s forward gives
        // 65000, which is clamped to 60000.
        fun seekForward(seconds: Long = 10) {
            if (isVodContent() && player.duration > 0) {
                val currentPosition = player.currentPosition
                val newPosition = minOf(currentPosition + seconds * 1000, player.duration)
                player.seekTo(newPosition)
                Log.d("PlayerViewModel", "Seek forward to position: $newPosition")
            }
        }

        fun seekForwardAdvanced(milliseconds: Long) {
            if (isVodContent() && player.duration > 0) {
                val currentPosition = player.currentPosition
                val newPosition = minOf(currentPosition + milliseconds, player.duration)
                player.seekTo(newPosition)
                // Update the position state for immediate UI feedback
                _currentPosition.value = newPosition
                Log.d("PlayerViewModel", "Seek forward ${milliseconds}ms to position: $newPosition")
            }
        }

        // Unlike the other seeks, this checks only ChannelType.VOD, so a SERIES item is not moved
        // here; seekToPositionAdvanced accepts both. Example: -300 becomes 0, and a value past the
        // end becomes the duration.
        fun seekToPosition(positionMs: Long) {
            val currentChannel = _currentChannel.value
            if (currentChannel?.type == ChannelType.VOD && player.duration > 0) {
                val clampedPosition = positionMs.coerceIn(0L, player.duration)
                player.seekTo(clampedPosition)
                Log.d("PlayerViewModel", "Seek to position: $clampedPosition")
            }
        }

        fun seekToPositionAdvanced(positionMs: Long) {
            if (isVodContent() && player.duration > 0) {
                val clampedPosition = positionMs.coerceIn(0L, player.duration)
                player.seekTo(clampedPosition)
                // Update the position state for immediate UI feedback
                _currentPosition.value = clampedPosition
                Log.d("PlayerViewModel", "Seek to position: $clampedPosition")
            }
        }

        fun selectSubtitle(subtitle: SubtitleInfo?) {
            _currentSubtitle.value = subtitle
            if (subtitle != null) {
                Log.d("PlayerViewModel", "Selected subtitle: ${subtitle.languageName} - ${subtitle.filename}")
            } else {
                Log.d("PlayerViewModel", "Disabled subtitles")
            }
        }

        // Returns a server base and MAC, taken first from the current channel's URL and otherwise
        // from the active playlist's source URL. The MAC must follow mac= as exactly 17 characters
        // of hex digits and colons. The base is the scheme and host, plus a colon and the port
        // when the URI has one (URI reports -1 when it has none). A channel URL without a MAC, or
        // one URI cannot parse, falls through to the playlist.
        private suspend fun getServerUrlAndMac(): Pair<String, String>? {
            val channel = _currentChannel.value ?: return null
            // Prefer to extract from channel URL if possible
            val channelUrl = channel.url
            val macRegex = Regex("mac=([0-9A-Fa-f:]{17})")
            try {
                val uri = URI(channelUrl)
                val serverUrl = "${uri.scheme}://${uri.host}${if (uri.port != -1) ":${uri.port}" else ""}"
                val macMatch = macRegex.find(channelUrl)
                val mac = macMatch?.groupValues?.get(1)
                if (!mac.isNullOrBlank()) {
                    return Pair(serverUrl, mac)
                }
            } catch (e: Exception) {
                // Unparsable channel URL: fall through to the playlist lookup
            }
            // fallback to playlist
            return try {
                // Any null along the chain (no active id, no matching playlist, no source value)
                // makes the result null.
                val activePlaylistId = playlistRepository.getActivePlaylistId().first()
                if (activePlaylistId == null) return null
                val playlist = playlistRepository.getPlaylists().first().find { it.id == activePlaylistId } ?: return null
                val playlistUrl = playlist.sourceValue ?: return null
                val playlistUri = URI(playlistUrl)
                val playlistServerUrl = "${playlistUri.scheme}://${playlistUri.host}${if (playlistUri.port != -1) ":${playlistUri.port}" else ""}"
                val playlistMacMatch = macRegex.find(playlistUrl)
                // When the playlist URL has no MAC, the address from macAddressService is used,
                // and an exception from that call becomes null.
                val playlistMac = playlistMacMatch?.groupValues?.get(1) ?: runCatching { macAddressService.getMacAddress() }.getOrNull()
                if (playlistMac.isNullOrBlank()) null else Pair(playlistServerUrl, playlistMac)
            } catch (e: Exception) {
                // Any exception, including one from an unparsable playlist URL, yields null
                // instead of propagating.
                null
            }
        }

        /**
         * Store the result from LiveTV/VOD/Series screen for navigation memory (index and group only)
         */
        fun setLastSelectedIndex(index: Int, group: String?) {
            // These values are set only here, and only the getters below read them.
            _lastSelectedIndex.value = index
            _lastSelectedGroup.value = group
            Log.d("PlayerViewModel", "Set last selected: index=$index, group=$group")
        }

        /**
         * Get the stored navigation data for reconstructing navigation
         */
        fun getNavigationData(): Pair<Int, String?> {
            return Pair(_lastSelectedIndex.value, _lastSelectedGroup.value)
        }

        /**
         * Check if we have valid navigation data
         */
        fun hasNavigationData(): Boolean {
            // -1 is the initial value, so any stored index of 0 or more counts as navigation data.
            return _lastSelectedIndex.value >= 0
        }

        // Navigation memory state
        private val _lastSelectedIndex = MutableStateFlow<Int>(-1)
        // Declared after the functions that use it; property initializers still run during
        // construction, before any caller can reach those functions.
        val lastSelectedIndex = _lastSelectedIndex.asStateFlow()

        private val _lastSelectedGroup = MutableStateFlow<String?>(null)
        val lastSelectedGroup = _lastSelectedGroup.asStateFlow()

        /**
         * Stop playback
         */
        fun stopPlayback() {
            // Stops without clearing the media item, unlike playChannel and onCleared.
            player.stop()
            Log.d("PlayerViewModel", "Playback stopped")
        }

        // isPlaying is false while buffering, so a toggle at that moment calls play, which keeps
        // playback requested instead of pausing it.
        fun togglePlayPause() {
            if (player.isPlaying) {
                player.pause()
            } else {
                player.play()
            }
        }
    }
