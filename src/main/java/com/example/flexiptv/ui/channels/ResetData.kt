package com.example.flexiptv.ui.channels

import kotlinx.coroutines.flow.first

/** Deletes every playlist currently known to the repository; failures are printed. */
internal suspend fun resetData(model: ChannelsViewModel) {
    try {
        val playlists = model.playlistRepository.getPlaylists().first()
        playlists.forEach { playlist ->
            model.playlistRepository.deletePlaylist(playlist)
        }
    } catch (e: Exception) {
        // The first failing delete stops the loop; earlier deletions are not undone.
        e.printStackTrace()
    }
}
