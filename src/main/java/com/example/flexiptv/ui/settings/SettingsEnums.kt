package com.example.flexiptv.ui.settings

enum class BufferSize { SMALL, MEDIUM, LARGE }

enum class SortOrder { NAME, GROUP, FAVORITES }

enum class Theme { DARK, LIGHT }

/** Where a new playlist comes from: a custom M3U URL, or an Xtream portal's host and account. */
enum class PlaylistSourceMode { CUSTOM_URL, PORTAL }
