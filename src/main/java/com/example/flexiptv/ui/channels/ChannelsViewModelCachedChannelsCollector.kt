/*
 * Handles each list that the group cache flow emits. An empty list hands the group to the view
 * model's remote load. A non-empty list replaces that playlist's stored rows for the group and
 * marks the label as loaded.
 */
package com.example.flexiptv.ui.channels

import android.util.Log
import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.domain.model.Playlist
import kotlinx.coroutines.flow.FlowCollector

internal class ChannelsViewModelCachedChannelsCollector(
    private val groupName: String,
    private val playlistId: Long,
    private val viewModel: ChannelsViewModel,
    private val label: String,
    private val playlist: Playlist,
) : FlowCollector<List<Channel>> {
    override suspend fun emit(
        value: List<Channel>,
    ) {
        // An empty cache is the only path to a remote fetch here, and in that case this collector
        // changes no loading state itself.
        if (value.isEmpty()) {
            Log.d("ChannelsViewModel", "No cached channels found, loading from remote...")
            viewModel.loadChannelsFromRemote(playlistId, groupName, label, playlist.sourceValue)
        } else {
            Log.d("ChannelsViewModel", "Found ${value.size} cached channels for group: $groupName")
            Log.d("ChannelsViewModel", "Deleting existing channels for playlist $playlistId, group: $groupName")
            // Deleting first leaves the rows for this playlist and group as exactly the emitted
            // list, not the old rows plus it.
            viewModel.channelRepository.deleteChannelsByPlaylistAndGroup(playlistId, groupName)
            Log.d("ChannelsViewModel", "Inserting cached channels into ChannelRepository...")
            viewModel.channelRepository.insertChannels(value)
            Log.d("ChannelsViewModel", "Cached channels inserted successfully")
            // The set records label rather than groupName, and adding a label that is already
            // present leaves the set unchanged.
            viewModel._loadedGroups.value = viewModel._loadedGroups.value + label
            // The loading flag is cleared only after both storage calls return; if either one
            // throws, this line is not reached.
            viewModel._isLoadingChannels.value = false
        }
    }
}
