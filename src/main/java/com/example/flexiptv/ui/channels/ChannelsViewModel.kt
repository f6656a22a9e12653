/*
 * Backs a channel browsing screen by deriving the active playlist's groups, channels and favourite
 * subsets as StateFlows that follow the active playlist id, and by filtering the current list by
 * selected group and search text. UI actions go the other way: they set the selected group or
 * query flows, or write changed Channel rows through ChannelRepository, and the derived flows
 * recompute from whatever the repositories emit. Loading a group checks cached rows first and
 * otherwise starts a remote fetch, whose callback hands the result to ChannelsViewModelRemoteLoad
 * along with this instance. The loading flag is set when a load starts and is cleared on each
 * early exit and caught error shown here.
 */
package com.example.flexiptv.ui.channels

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.domain.repository.ChannelRepository
import com.example.flexiptv.domain.repository.PlaylistGroupRepository
import com.example.flexiptv.domain.repository.PlaylistRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class ChannelsViewModel @Inject constructor(
    internal val channelRepository: ChannelRepository,
    internal val playlistRepository: PlaylistRepository,
    internal val playlistGroupRepository: PlaylistGroupRepository
) : ViewModel() {

    /**
     * The initial selection is the Favorites label; currentChannelList checks the same literal and
     * showFavorites sets it, so all three must match exactly for the favourites branch to be
     * taken.
     */
    private val _selectedGroup = MutableStateFlow("⭐ Favorites")
    val selectedGroup: StateFlow<String> = _selectedGroup.asStateFlow()

    private val _searchQuery = MutableStateFlow("")
    private val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    private val _lastPlayedChannelId = MutableStateFlow<Long?>(null)
    val lastPlayedChannelId: StateFlow<Long?> = _lastPlayedChannelId.asStateFlow()

    /**
     * Internal visibility lets module code that holds this instance, such as
     * ChannelsViewModelRemoteLoad below, write these flows; the flag is true from the start of a
     * group load until one of the clearing paths runs.
     */
    internal val _isLoadingChannels = MutableStateFlow(false)
    val isLoadingChannels: StateFlow<Boolean> = _isLoadingChannels.asStateFlow()
    /**
     * Holds the display names, prefix included, of groups that refreshGroup has scheduled;
     * resetData empties it.
     */
    internal val _loadedGroups = MutableStateFlow<Set<String>>(emptySet())
    private val loadedGroups: StateFlow<Set<String>> = _loadedGroups.asStateFlow()

    // Load initial data when ViewModel is created
    init {
        // Runs once per instance and only logs the database counts and the number of filter
        // options; it changes no state, and failures are logged, not rethrown.
        viewModelScope.launch {
            try {
                val stats = channelRepository.getStats()
                Log.d("ChannelsViewModel", "DATA CHECK - Total channels in DB: ${stats.totalChannels}")
                Log.d("ChannelsViewModel", "DATA CHECK - Total groups in DB: ${stats.totalGroups}")

                // MINIMAL: Just check if we have data, don't process it here
                if (stats.totalChannels == 0) {
                    Log.e("ChannelsViewModel", "❌ NO CHANNELS IN DATABASE!")
                } else {
                    Log.d("ChannelsViewModel", "✅ Database has ${stats.totalChannels} channels, ready to load on-demand")
                    // Don't pre-load groups here - let the UI request them as needed
                }

                // Log filter options for debugging
                val filterOptions = channelRepository.getFilterOptions()
                Log.d("ChannelsViewModel", "DATA CHECK - Filter options: ${filterOptions.size}")

            } catch (e: Exception) {
                Log.e("ChannelsViewModel", "DATA CHECK - Error loading initial data", e)
            }
        }
    }

    // Groups of the active playlist
    val playlistGroups = playlistRepository.getActivePlaylistId().flatMapLatest { playlistId ->
        if (playlistId == null) flowOf(emptyList()) else {
            // flatMapLatest cancels the previous playlist's inner flow whenever the active id
            // changes, and a null id yields an empty list rather than stale rows.
            playlistGroupRepository.getGroupsForPlaylist(playlistId)
        }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = emptyList()
    )

    // Channels flow with playlist filtering
    val channels = playlistRepository.getActivePlaylistId().flatMapLatest { playlistId ->
        if (playlistId == null) flowOf(emptyList()) else channelRepository.getChannels(playlistId)
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = emptyList()
    )

    // Every group starts with an empty channel list; channels are loaded per group on demand
    val groupedChannels: StateFlow<Map<String, List<Channel>>> = playlistGroups.mapGroupNames().stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = emptyMap()
    )

    /**
     * Recomputed on every emission of channels; like the other derived flows, it stops collecting
     * upstream 5 seconds after its last subscriber leaves and keeps its last value meanwhile.
     */
    val favoriteChannels = channels.map { channelList ->
        channelList.filter { it.isFavorite }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = emptyList()
    )

    /**
     * filterFavoriteLiveTv, filterFavoriteVod and favoriteSeries are extensions on the channel
     * flow; each result is shared with the same 5-second policy and starts as an empty list.
     */
    val favoriteLiveTVChannels = channels.filterFavoriteLiveTv().stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = emptyList()
    )

    val favoriteVODChannels = channels.filterFavoriteVod().stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = emptyList()
    )

    val favoriteSeriesChannels = channels.favoriteSeries().stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = emptyList()
    )

    // Combine searchQuery with channels and selectedGroup to provide a filtered list
    val currentChannelList = combine(channels, selectedGroup, searchQuery, favoriteChannels) { allChannels, selectedGroup, searchQuery, favorites ->
        val baseList = when {
            // The Favorites label picks the favourites list, any label other than All Channels is
            // matched exactly against Channel.group, and All Channels keeps everything; e.g.
            // selecting "Sports" keeps only channels whose group is exactly "Sports", and channels
            // with a null group never match.
            selectedGroup == "⭐ Favorites" -> favorites
            selectedGroup != "All Channels" -> {
                allChannels.filter { it.group == selectedGroup }
            }
            else -> allChannels
        }

        // Blank queries, including whitespace-only ones, skip filtering; otherwise a channel stays
        // if its name or group contains the query ignoring case, so "news" keeps a channel named
        // "BBC News" in any group, and a null group counts as no match.
        if (searchQuery.isBlank()) {
            baseList
        } else {
            baseList.filter { channel ->
                channel.name.contains(searchQuery, ignoreCase = true) ||
                        (channel.group?.contains(searchQuery, ignoreCase = true) ?: false)
            }
        }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = emptyList()
    )

    // Load channels for a specific group, from the database or else from the remote source
    private fun loadChannelsForGroup(groupTitle: String) {
        // Takes one snapshot of the active playlist id and of the playlist list with first(), so
        // later changes to either do not affect this load; a missing id, a missing playlist or a
        // null sourceValue ends the load with the flag cleared.
        viewModelScope.launch {
            try {
                _isLoadingChannels.value = true
                Log.d("ChannelsViewModel", "Starting to load channels for group: $groupTitle")

                val playlistId = playlistRepository.getActivePlaylistId().first()
                if (playlistId == null) {
                    _isLoadingChannels.value = false
                    return@launch
                }

                val playlists = playlistRepository.getPlaylists().first()
                val playlist = playlists.find { it.id == playlistId }

                if (playlist?.sourceValue != null) {
                    // The 📺 prefix is stripped for repository lookups, while the original label is
                    // passed separately to the remote load.
                    val cleanGroupTitle = groupTitle.removePrefix("📺 ")
                    Log.d("ChannelsViewModel", "Attempting to get cached channels for group: $cleanGroupTitle")

                    // Launched as its own coroutine in viewModelScope, so it is cancelled with the
                    // ViewModel like the outer one.
                    viewModelScope.launch {
                        // TRY TO GET FROM DATABASE FIRST
                        val cachedChannels = playlistGroupRepository.getCachedChannelsForGroup(playlistId, cleanGroupTitle).first()

                        // A non-empty cache only clears the loading flag; the rows themselves are
                        // not stored anywhere in this class.
                        if (cachedChannels.isNotEmpty()) {
                            Log.d("ChannelsViewModel", "✅ Loaded ${cachedChannels.size} channels from database for: $cleanGroupTitle")
                            _isLoadingChannels.value = false
                        } else {
                            Log.d("ChannelsViewModel", "No cached channels found for: $cleanGroupTitle, fetching from remote")
                            // If no cached channels, load from remote
                            loadChannelsFromRemote(playlistId, cleanGroupTitle, groupTitle, playlist.sourceValue)
                        }
                    }
                } else {
                    _isLoadingChannels.value = false
                }
            } catch (e: Exception) {
                Log.e("ChannelsViewModel", "Error loading channels for group", e)
                _isLoadingChannels.value = false
            }
        }
    }

    // Load channels from remote source using the clean repository call
    internal fun loadChannelsFromRemote(playlistId: Long, groupTitle: String, label: String, sourceValue: String) {
        Log.d("ChannelsViewModel", "Loading channels from remote for group: $groupTitle")

        // The repository reports through a callback, so the result is moved back into
        // viewModelScope before ChannelsViewModelRemoteLoad is invoked with the stripped title as
        // groupTitle plus the prefixed label.
        playlistGroupRepository.loadChannelsForGroup(
            playlistId = playlistId,
            groupName = groupTitle,
            m3uUrl = sourceValue
        ) { result ->
            Log.d("ChannelsViewModel", "Received remote loading callback")
            // Stores the downloaded rows in place of the group's old ones and ends the loading state
            viewModelScope.launch { ChannelsViewModelRemoteLoad(result, this@ChannelsViewModel, groupTitle, playlistId, label)() }
        }
    }

    // Call this when user selects a group
    fun selectGroup(group: String) {
        // Reselecting the current group does nothing, so the search text survives; a real change
        // clears the query.
        if (_selectedGroup.value != group) {
            _selectedGroup.value = group
            _searchQuery.value = "" // Clear search when changing groups

            // IMMEDIATE: Don't show loading, data should be instant from DB
            Log.d("ChannelsViewModel", "Selected group: $group (using cached data)")
        }
    }


    // Refresh a specific group (force reload from remote)
    fun refreshGroup(groupDisplayName: String) {
        viewModelScope.launch {
            try {
                _isLoadingChannels.value = true


                val playlistId = playlistRepository.getActivePlaylistId().first()
                if (playlistId == null) {
                    _isLoadingChannels.value = false
                    return@launch
                }

                // Clear the group in database first
                val cleanGroupTitle = groupDisplayName.removePrefix("📺 ")
                // The delete finishes before loadChannelsForGroup runs, so that function's cache
                // check finds no rows for the group and falls through to the remote fetch; the
                // flag set above stays true through that load.
                channelRepository.deleteChannelsByPlaylistAndGroup(playlistId, cleanGroupTitle)

                // Mark as loaded and then reload
                _loadedGroups.value = _loadedGroups.value + groupDisplayName
                // loadedGroups records the prefixed display name while the delete and lookups use
                // the stripped title; e.g. "📺 Movies" is stored as is, but rows of group "Movies"
                // are deleted.
                loadChannelsForGroup(groupDisplayName)

            } catch (e: Exception) {
                Log.e("ChannelsViewModel", "Error refreshing group $groupDisplayName", e)
                _isLoadingChannels.value = false
            }
        }
    }

    fun searchChannels(query: String) {
        _searchQuery.value = query
    }

    fun clearSearch() {
        _searchQuery.value = ""
    }

    /**
     * The flag is inverted from the passed object, so a stale Channel instance toggles relative to
     * its old value rather than the stored one.
     */
    fun toggleFavorite(channel: Channel) {
        viewModelScope.launch {
            val updatedChannel = channel.copy(isFavorite = !channel.isFavorite)
            channelRepository.updateChannel(updatedChannel)
        }
    }

    fun markAsWatched(channel: Channel) {
        viewModelScope.launch {
            // lastWatched is wall-clock time in epoch milliseconds.
            val updatedChannel = channel.copy(lastWatched = System.currentTimeMillis())
            channelRepository.updateChannel(updatedChannel)
        }
    }

    /**
     * Unlike selectGroup, this always clears the search, even when Favorites is already selected.
     */
    fun showFavorites() {
        _selectedGroup.value = "⭐ Favorites"
        _searchQuery.value = "" // Clear search when showing favorites
    }

    fun setLastPlayedChannel(channelId: Long) {
        // Held only in memory; nothing here writes it to a repository.
        _lastPlayedChannelId.value = channelId
    }

    // Looks up the group of a channel by its id
    fun getChannelGroupName(channelId: Long): String? {
        // Searches the current snapshot of channels; before any collector has started that flow
        // the snapshot is the initial empty list, so this returns null then, as it does for an
        // unknown id or a channel without a group.
        return channels.value.find { it.id == channelId }?.group
    }

    // Reset all stored data
    fun resetData() {
        // The steps run in order: channels, then playlists, then the in-memory group set; an
        // exception stops the remaining steps and is only logged.
        viewModelScope.launch {
            try {
                Log.d("ChannelsViewModel", "Resetting all data")
                channelRepository.clearAllChannels()
                playlistRepository.clearAllPlaylists()
                _loadedGroups.value = emptySet() // Clear loaded groups cache
                Log.d("ChannelsViewModel", "Data reset complete")
            } catch (e: Exception) {
                Log.e("ChannelsViewModel", "Error resetting data", e)
            }
        }
    }

    // Toggle favorite for a specific channel by ID
    fun toggleChannelFavorite(channelId: Long) {
        viewModelScope.launch {
            // Uses the channels snapshot, so an id missing from it, or a lookup made before the
            // flow has been collected, changes nothing.
            val channel = channels.value.find { it.id == channelId }
            if (channel != null) {
                Log.d("ChannelsViewModel", "🔴 Toggling favorite for channel: ${channel.name}, current: ${channel.isFavorite}")
                val updatedChannel = channel.copy(isFavorite = !channel.isFavorite)
                channelRepository.updateChannel(updatedChannel)
                Log.d("ChannelsViewModel", "🔴 Favorite toggled to: ${updatedChannel.isFavorite}")
            }
        }
    }
}
