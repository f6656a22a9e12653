/*
 * Applies the outcome of a remote channel fetch for one group. A failure is logged and only ends
 * the loading state. A success replaces the stored rows for that playlist and group and records
 * the label as loaded.
 */
package com.example.flexiptv.ui.channels

import android.util.Log
import com.example.flexiptv.domain.model.Channel

internal class ChannelsViewModelRemoteLoad(
    private val result: Result<List<Channel>>,
    private val model: ChannelsViewModel,
    private val groupName: String,
    private val playlistId: Long,
    private val label: String,
) {
    suspend operator fun invoke() {
        // On failure the stored rows and the loaded set stay untouched, so the label is not marked
        // as loaded.
        if (result.isFailure) {
            Log.e("ChannelsViewModel", "Failed to load channels from remote for group: $groupName", result.exceptionOrNull())
            this.model._isLoadingChannels.value = false
            return
        }
        // This cannot throw, since the failure case has already returned above.
        val remoteChannels = result.getOrThrow()
        Log.d("ChannelsViewModel", "Successfully loaded ${remoteChannels.size} channels from remote for group: $groupName")
        Log.d("ChannelsViewModel", "Deleting existing channels for playlist $playlistId, group: $groupName")
        this.model.channelRepository.deleteChannelsByPlaylistAndGroup(playlistId, groupName)
        Log.d("ChannelsViewModel", "Inserting remote channels into ChannelRepository...")
        this.model.channelRepository.insertChannels(remoteChannels)
        Log.d("ChannelsViewModel", "Remote channels inserted successfully")
        this.model._loadedGroups.value = this.model._loadedGroups.value + label
        this.model._isLoadingChannels.value = false
    }
}
