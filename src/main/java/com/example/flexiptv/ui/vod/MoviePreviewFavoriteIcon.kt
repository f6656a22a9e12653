/*
 * Draws a star icon inside a row, with its tint and accessibility text set by the channel's
 * favorite state and a dimmed flag.
 */
package com.example.flexiptv.ui.vod

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.example.flexiptv.domain.model.Channel

@Composable
private fun RowScope.MoviePreviewFavoriteIcon(
    channel: Channel,
    dimmed: Boolean,
) {
    // Black whenever the flag is set or the channel is a favorite, white otherwise
    val favoriteTint = when {
        // The first three branches all give black, so only a channel that is neither dimmed nor a
        // favorite is white; for example, dimmed=false with isFavorite=true reaches the second
        // branch and is black.
        dimmed && channel.isFavorite -> Color.Black
        channel.isFavorite -> Color.Black
        dimmed -> Color.Black
        else -> Color.White
    }

    // The description depends only on isFavorite and ignores dimmed.
    Icon(
        imageVector = Icons.Default.Star,
        contentDescription = if (channel.isFavorite) "Remove from favorites" else "Add to favorites",
        tint = favoriteTint
    )
}
