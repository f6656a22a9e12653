package com.example.flexiptv.ui.onboarding

/**
 * Suspends until the reset by clearLocalPlaylistsAndShowStartPage finishes.
 */
internal suspend fun OnboardingViewModel.resetAfterFailedDownload() {
                // Clear local playlists and return to start page
                clearLocalPlaylistsAndShowStartPage()
            }
