/*
 * Narrows each emitted channel list to favorites, keeping order; an empty list stays empty.
 */
package com.example.flexiptv.ui.channels

import com.example.flexiptv.domain.model.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun Flow<List<Channel>>.filterFavoriteChannels() = map { list -> list.filter { it.isFavorite } }
