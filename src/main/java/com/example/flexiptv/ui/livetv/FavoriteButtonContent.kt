/*
 * Draws the favorite toggle's contents in a row: a star icon, a 4 dp gap, then a short label, all
 * driven by the channel's isFavorite flag.
 */
package com.example.flexiptv.ui.livetv

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.flexiptv.domain.model.Channel

@Composable
private fun RowScope.FavoriteButtonContent(
    channel: Channel
) {
    // The content description is null because the label beside the icon carries the meaning.
    Icon(
        imageVector = Icons.Default.Star,
        contentDescription = null,
        tint = if (channel.isFavorite) Color.Black else Color.White
    )
    Spacer(modifier = Modifier.width(4.dp))
    Text(
        text = if (channel.isFavorite) "Remove from Favorites" else "Add to Favorites",
        color = if (channel.isFavorite) Color.Black else Color.White,
        fontSize = 12.sp
    )
}
