package com.example.flexiptv.ui.onboarding

/**
 * The caller resumes only after the reset completes.
 */
internal suspend fun OnboardingViewModel.resetAfterFailedGroupLoad() {
                    // Clear local playlists and return to start page
                    clearLocalPlaylistsAndShowStartPage()
                }
