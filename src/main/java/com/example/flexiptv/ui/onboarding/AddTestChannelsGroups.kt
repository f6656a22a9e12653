/*
 * Loads channel groups from the given M3U URL into the first stored playlist, falling back to
 * playlist ID 1 when none exists. The outcome is only written to the log, and any exception thrown
 * while reading the playlists or starting the load is caught and logged rather than passed to the
 * caller.
 */
package com.example.flexiptv.ui.onboarding

import kotlinx.coroutines.flow.first

internal suspend fun OnboardingViewModel.addTestChannelsGroups(testChannelUrl: String) {
        try {
            android.util.Log.d("OnboardingViewModel", "🔄 Loading groups from M3U in background...")
            val playlists = playlistRepository.getPlaylists().first()
            val existingPlaylist = playlists.firstOrNull()
            // An empty playlist list makes existingPlaylist null, so the ID falls back to 1L.
            val playlistId = existingPlaylist?.id ?: 1L

            android.util.Log.d("OnboardingViewModel", "📋 Using playlist ID: $playlistId")

            // The outcome of the group load is only logged through the callback
            playlistGroupRepository.loadGroupsFromM3U(playlistId, testChannelUrl) { result ->
                result.fold(
                    onSuccess = {
                        android.util.Log.i("OnboardingViewModel", "✅ Demo groups loaded from server")
                    },
                    onFailure = { error ->
                        android.util.Log.e("OnboardingViewModel", "❌ Failed to load demo groups: ${error.message}")
                    }
                )
            }
        } catch (e: Exception) {
            android.util.Log.e("OnboardingViewModel", "❌ Error scheduling demo group load", e)
        }
    }
