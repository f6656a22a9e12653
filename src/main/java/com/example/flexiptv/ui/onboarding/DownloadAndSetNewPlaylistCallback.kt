/*
 * Handles the result of downloading a new playlist. Success clears the sync status and resets
 * navigationRequested and checkingServer to false. Failure clears only the sync status, then
 * launches a coroutine in the view model scope that removes local playlists and returns to the
 * start page.
 */
package com.example.flexiptv.ui.onboarding

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class DownloadAndSetNewPlaylistCallback(val model: OnboardingViewModel) : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {
        result.fold(
            onSuccess = {
                android.util.Log.i("OnboardingViewModel", "New playlist loaded successfully")
                model._uiState.value = model._uiState.value.copy(navigationRequested = false, checkingServer = false, syncStatus = "")
            },
            onFailure = { error ->
                android.util.Log.e("OnboardingViewModel", "Failed to load groups: ${error.message}")
                model._uiState.value = model._uiState.value.copy(syncStatus = "")
                model.viewModelScope.launch {
                    model.clearLocalPlaylistsAndShowStartPage()
                }
            }
        )
    }
}
