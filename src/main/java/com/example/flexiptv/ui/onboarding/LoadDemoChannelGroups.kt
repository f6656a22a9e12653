/*
 * Loads demo channel groups from an M3U URL into the first stored playlist, or into playlist ID 1
 * when the list is empty. The outcome is only logged, and exceptions raised while reading
 * playlists or starting the load are caught and logged.
 */
package com.example.flexiptv.ui.onboarding

import kotlinx.coroutines.flow.first

internal suspend fun OnboardingViewModel.loadDemoChannelGroups(testChannelUrl: String) {
        try {
            val playlists = playlistRepository.getPlaylists().first()
            val existingPlaylist = playlists.firstOrNull()
            val playlistId = existingPlaylist?.id ?: 1L
            // On failure the logged message can read null when the exception has no message.
            playlistGroupRepository.loadGroupsFromM3U(playlistId, testChannelUrl) { result ->
                if (result.isSuccess) {
                    android.util.Log.i("OnboardingViewModel", "Demo groups loaded")
                } else {
                    android.util.Log.e("OnboardingViewModel", "Failed to load demo groups: ${result.exceptionOrNull()?.message}")
                }
            }
        } catch (e: Exception) {
            android.util.Log.e("OnboardingViewModel", "Error scheduling demo group load", e)
        }
    }
