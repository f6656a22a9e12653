package com.example.flexiptv.domain.model

/**
 * Counts over every stored channel, of all playlists.
 */
data class ChannelStats(
    val totalChannels: Int,
    val totalGroups: Int
)
