/*
 * Fills a lazy list with one clickable row per channel, drawn from three shared state holders. The
 * row whose position equals the selected index is highlighted, and the row whose id matches the
 * selected channel is marked as playing. Clicking a row writes its position into the shared
 * selected index and then passes the channel id to the onSelect callback.
 */
package com.example.flexiptv.ui.player

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.flexiptv.domain.model.Channel

internal class ChannelListContent(
    private val channels: State<List<Channel>>,
    private val selectedIndex: MutableState<Int>,
    private val selectedChannel: State<Channel?>,
    private val onSelect: (Long) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The list is read once per invocation, so row indexes and the selected index are compared
        // against this one snapshot.
        val list = channelsOf(channels)
        scope.itemsIndexed(list) { i, channel ->
            val isSelected = i == selectedIndexOf(selectedIndex)
            // Matching is by id, so every row sharing the selected channel's id shows as playing;
            // with no selected channel, no row does.
            val isPlaying = selectedChannelOf(selectedChannel)?.id == channel.id
            // Selection wins over playing: if row 2 is both selected and playing, it gets the blue
            // background, and only the bold name and the icon show that it is playing.
            val bg = if (isSelected) Color(0xFF3B82F6) else if (isPlaying) Color(0xFF374151) else Color.Transparent

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(bg)
                    .clickable { setSelectedIndex(selectedIndex, i); onSelect(channel.id) }
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Positions are shown one-based: the row at index 0 is labelled "1".
                Text("${i + 1}", modifier = Modifier.width(32.dp), color = if (isSelected) Color.White else Color.Gray, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                Spacer(Modifier.width(12.dp))
                // The weight makes the name take the remaining width, which keeps the playing icon
                // at the row's end.
                Text(channel.name, modifier = Modifier.weight(1f), color = Color.White, fontSize = 16.sp, fontWeight = if (isPlaying) FontWeight.Bold else FontWeight.Normal)
                if (isPlaying) {
                    Icon(Icons.Default.PlayArrow, "Currently playing", modifier = Modifier.size(16.dp), tint = Color.Green)
                }
            }
        }
    }
}
