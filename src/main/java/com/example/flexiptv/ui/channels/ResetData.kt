package com.example.flexiptv.ui.channels

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first

/** Deletes every playlist currently known to the repository; failures are printed, a cancellation passes on. */
internal suspend fun resetData(model: ChannelsViewModel) {
    try {
        val playlists = model.playlistRepository.getPlaylists().first()
        playlists.forEach { playlist ->
            model.playlistRepository.deletePlaylist(playlist)
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // The first failing delete stops the loop; earlier deletions are not undone.
        e.printStackTrace()
    }
}
