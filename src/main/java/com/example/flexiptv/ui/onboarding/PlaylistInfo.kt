/*
 * Carries a playlist's credentials and server URL, with placeholder defaults for account details
 * not supplied.
 */
package com.example.flexiptv.ui.onboarding

/**
 * An omitted status follows isDemo, so demo playlists get "Demo Mode" and others "Active".
 */
data class PlaylistInfo(
    val username: String,
    val password: String,
    val serverUrl: String,
    val isDemo: Boolean,
    val expiry: String = "N/A",
    val maxConnections: String = "N/A",
    val status: String = if (isDemo) "Demo Mode" else "Active"
)
