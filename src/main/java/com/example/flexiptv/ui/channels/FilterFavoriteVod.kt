/*
 * Narrows each emitted channel list to favorite VOD channels; non-favorites and other types are
 * dropped, order kept.
 */
package com.example.flexiptv.ui.channels

import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.domain.model.ChannelType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun Flow<List<Channel>>.filterFavoriteVod() = map { list ->
    list.filter { it.isFavorite && it.type == ChannelType.VOD }
}
