package com.example.flexiptv.ui.onboarding

/**
 * The caller resumes only after the reset completes.
 */
internal suspend fun OnboardingViewModel.downloadAndSetNewPlaylist6() {
                    // Clear local playlists and return to start page
                    clearLocalPlaylistsAndShowStartPage()
                }
