package com.example.flexiptv.ui.onboarding

import com.example.flexiptv.data.service.AppUpdateInfo
import com.example.flexiptv.data.service.AppUpdateService
import kotlinx.coroutines.delay

/**
 * Check for app updates on app start
 */
private suspend fun checkForUpdateOnStart(
    updateService: AppUpdateService,
    updateInfo: androidx.compose.runtime.MutableState<AppUpdateInfo?>,
    showUpdateDialog: androidx.compose.runtime.MutableState<Boolean>
) {
    // Wait 2 seconds before checking
    delay(2000)
    
    // Any exception from the check is swallowed, leaving the dialog hidden and updateInfo
    // unchanged.
    try {
        val info = updateService.checkForUpdate()
        if (info.hasUpdate) {
            updateInfo.value = info
            showUpdateDialog.value = true
        }
    } catch (e: Exception) {
        // Failures are silently ignored
    }
}

/**
 * Handle navigation with update check
 */
private fun onNavigationRequested(
    uiState: androidx.compose.runtime.State<OnboardingUiState>,
    currentUpdateInfo: androidx.compose.runtime.MutableState<AppUpdateInfo?>,
    onNavigate: () -> Unit
) {
    if (uiState.value.navigationRequested) {
        // Check if update is required
        val info = currentUpdateInfo.value
        // Navigation is blocked only when forceUpdate is true. A null updateInfo or false lets it
        // proceed.
        if (info?.forceUpdate == true) {
            // Don't navigate if force update is required
            return
        }
        onNavigate()
    }
}

/**
 * Download and install update
 */
private suspend fun downloadUpdate(
    updateService: AppUpdateService,
    updateInfo: androidx.compose.runtime.MutableState<AppUpdateInfo?>,
    isUpdateDownloading: androidx.compose.runtime.MutableState<Boolean>,
    showUpdateDialog: androidx.compose.runtime.MutableState<Boolean>
) {
    try {
        // If updateInfo is null, the NullPointerException is caught below.
        val downloadUrl = updateInfo.value!!.downloadUrl
        updateService.downloadAndInstallUpdate(downloadUrl)
    } catch (e: Exception) {
        // Download failures are ignored
    } finally {
        // Runs on success and on failure, so the dialog always closes and the downloading flag is
        // cleared.
        isUpdateDownloading.value = false
        showUpdateDialog.value = false
    }
}
