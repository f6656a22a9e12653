/*
 * Immutable snapshot of the settings screen that is updated through copy; the defaults describe a
 * fresh screen with empty portal fields and no message.
 */
package com.example.flexiptv.ui.settings

data class SettingsUiState(
    val bufferSize: BufferSize = BufferSize.MEDIUM,
    val theme: Theme = Theme.DARK,
    val sortOrder: SortOrder = SortOrder.NAME,
    val playlistSourceMode: PlaylistSourceMode = PlaylistSourceMode.CUSTOM_URL,
    val customUrl: String = "",
    val portalHost: String = "",
    val portalUsername: String = "",
    val portalPassword: String = "",
    val isLoading: Boolean = false,
    val statusMessage: String? = null,
    val errorMessage: String? = null,
)
