package com.example.flexiptv.ui.channels

import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.domain.model.ChannelType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Filters to favorite series only.
 */
inline fun Flow<List<Channel>>.favoriteSeries(): Flow<List<Channel>> =
    map { channels ->
        channels.filter { it.isFavorite && it.type == ChannelType.SERIES }
    }
