package com.example.flexiptv.data.network

/**
 * What the back end holds for a device: whether it has a playlist, its URL, and a hash of its
 * content ("<length>_<hash of the first 100 characters>").
 */
data class PlaylistCheckResponse(
    val has_playlist: Boolean,
    val m3u_url: String?,
    val playlistHash: String?
)
