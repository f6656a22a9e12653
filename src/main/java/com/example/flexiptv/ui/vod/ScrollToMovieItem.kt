/*
 * Animates the list state to a movie's position, but only when the index is a valid position in
 * the movies list.
 */
package com.example.flexiptv.ui.vod

import androidx.compose.foundation.lazy.LazyListState

import com.example.flexiptv.domain.model.Channel

private suspend fun scrollToMovieItem(
    index: Int,
    movies: List<Channel>,
    listState: LazyListState
) {
    // For example, with three movies an index of 3 is skipped and no scroll starts.
    if (index in movies.indices) {
        listState.animateScrollToItem(index)
    }
}
