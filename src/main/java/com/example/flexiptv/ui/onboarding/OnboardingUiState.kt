/*
 * Immutable onboarding screen state: progress and screen flags plus error, MAC address, trial and
 * sync text.
 */
package com.example.flexiptv.ui.onboarding

/**
 * All fields have defaults, so the no-argument constructor gives the initial state, and copy()
 * changes single fields.
 */
data class OnboardingUiState(
    val loading: Boolean = false,
    val error: String? = null,
    val navigationRequested: Boolean = false,
    // MAC Status Tracking
    val macAddress: String = "",
    val checkingServer: Boolean = false,
    val loadingGroups: Boolean = false,
    val foundServerPlaylist: Boolean = false,
    val showingDemo: Boolean = false,
    val showMacScreen: Boolean = false,
    val showTrialExpired: Boolean = false,
    val trialMessage: String = "",
    val syncStatus: String = "",
    val hasInitialized: Boolean = false
)
