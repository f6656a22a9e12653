package com.example.flexiptv.ui.channels

import android.util.Log
import com.example.flexiptv.domain.model.Playlist
import kotlinx.coroutines.CancellationException

internal class ChannelsViewModelLoadGroup(
    private val model: ChannelsViewModel,
    private val playlistId: Long,
    private val groupName: String,
    private val label: String,
    private val playlist: Playlist,
) {
    suspend operator fun invoke() {
        // An exception from the cache flow or from storing its rows falls back to a remote load of
        // the same group; a cancellation passes on.
        try {
            this.model.playlistGroupRepository.getCachedChannelsForGroup(this.playlistId, this.groupName).collect(
                collector = ChannelsViewModelCachedChannelsCollector(
                    this.groupName,
                    this.playlistId,
                    this.model,
                    this.label,
                    this.playlist,
                ),
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e("ChannelsViewModel", "Error getting cached channels", e)
            this.model.loadChannelsFromRemote(this.playlistId, this.groupName, this.label, this.playlist.sourceValue)
        }
    }
}
