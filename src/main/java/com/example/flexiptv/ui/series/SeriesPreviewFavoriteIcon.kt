/*
 * Draws a star icon for a channel, with a content description that reads as removing or adding a
 * favorite depending on channel.isFavorite.
 */
package com.example.flexiptv.ui.series

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.example.flexiptv.domain.model.Channel

internal class SeriesPreviewFavoriteIcon(
    private val channel: Channel,
    private val forceDark: Boolean
) {
    @Composable
    operator fun invoke(buttonScope: RowScope) {
        Icon(
            imageVector = Icons.Default.Star,
            contentDescription = if (channel.isFavorite) "Remove from favorites" else "Add to favorites",
            tint = if (forceDark) {
                if (channel.isFavorite) Color.Black else Color.Black
            } else {
                if (channel.isFavorite) Color.Black else Color.White
            }
        )
    }
}
