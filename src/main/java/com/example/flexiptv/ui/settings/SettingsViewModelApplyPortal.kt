/*
 * Replaces every stored playlist with a single URL playlist named after the portal host and
 * reports progress through the view model's UI state. Loading is set first, then cleared together
 * with either a status or an error message.
 */
package com.example.flexiptv.ui.settings

import com.example.flexiptv.domain.model.PlaylistSourceType
import kotlinx.coroutines.flow.first

internal suspend fun SettingsViewModel.applyPortalPlaylist(portalHost: String, portalUrl: String) {
    _uiState.value = _uiState.value.copy(
        isLoading = true,
        statusMessage = "Applying portal URL...",
        errorMessage = null,
    )
    try {
        // Replace all existing playlists with the portal playlist
        val existing = playlistRepository.getPlaylists().first()
        for (p in existing) {
            playlistRepository.deletePlaylist(p)
        }

        val addResult = playlistRepository.addPlaylist(
            name = "Portal ($portalHost)",
            type = PlaylistSourceType.URL,
            sourceValue = portalUrl
        )
        if (addResult.isSuccess) {
            _uiState.value = _uiState.value.copy(
                isLoading = false,
                statusMessage = "Portal playlist loaded",
            )
        } else {
            // statusMessage is not reset here, so the "Applying portal URL..." text stays
            // alongside the error.
            _uiState.value = _uiState.value.copy(
                isLoading = false,
                errorMessage = addResult.exceptionOrNull()?.message ?: "Failed to load portal playlist",
            )
        }
    } catch (e: Exception) {
        _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = e.message ?: "Unknown error")
    }
}
