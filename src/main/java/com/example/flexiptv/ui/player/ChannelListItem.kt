/*
 * Draws one row of the player's channel list and starts playback when the row is tapped. The row
 * compares its channel's id with the playing channel's id, and its own index with the shared
 * focused index. Focus takes priority for the background color, either state brightens the text
 * and enlarges the name, and a play icon or an arrow shows which case applies. A tap asks the view
 * model to play the channel and hides the channel-number input.
 */
package com.example.flexiptv.ui.player

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.flexiptv.domain.model.Channel

/**
 * Channel list row, highlighted when focused or currently playing
 */
@Composable
internal fun ChannelListItem(
    scope: LazyItemScope,
    index: Int,
    channels: List<Channel>,
    currentChannel: State<Channel?>,
    currentFocusedIndex: MutableState<Int>,
    viewModel: PlayerViewModel,
    showChannelNumberInput: MutableState<Boolean>,
    swapChannelDueToPlayerError: MutableState<Channel?>
) {
    // The index comes from a lazy list whose count is channels.size, so it always falls inside the
    // list.
    val channel = channels[index]
    
    val currentChannelId = currentChannel.value?.id
    // Matching is by id rather than by instance, so a different Channel object with the same id
    // still counts as playing.
    val isSelected = channel.id == currentChannelId

    val isFocused = index == currentFocusedIndex.value

    // Focus is checked first, so a row that is both focused and playing gets the 0.7 alpha, not
    // 0.5.
    val backgroundColor = when {
        isFocused -> Color.Blue.copy(alpha = 0.7f)
        isSelected -> Color.Blue.copy(alpha = 0.5f)
        else -> Color.Transparent
    }

    // The background comes before the padding in the chain, so the color also fills the 12 dp
    // padded area.
    val clickModifier = Modifier
        .fillMaxWidth()
        .background(backgroundColor)
        .clickable {
            viewModel.playChannel(channel)

            // After a tap the channel-number input is closed.
            showChannelNumberInput.value = false
        }
        .padding(12.dp)

    val textColor = if (isFocused || isSelected) Color.White else Color.Gray

    // The number column shows index + 1, so the first row reads "1.".
    Row(
        modifier = clickModifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Channel number
        Text(
            text = "${index + 1}.",
            modifier = Modifier.width(40.dp),
            style = MaterialTheme.typography.bodySmall,
            color = textColor
        )

        // Channel name
        Text(
            text = channel.name,
            modifier = Modifier.weight(1f),
            style = if (isFocused || isSelected) {
                MaterialTheme.typography.bodyLarge
            } else {
                MaterialTheme.typography.bodyMedium
            },
            color = textColor
        )

        // Indicators
        if (isSelected) {
            Icon(
                imageVector = Icons.Default.PlayArrow,
                contentDescription = "Playing",
                modifier = Modifier.size(20.dp),
                tint = Color.White
            )
        }

        // The arrow appears only on a focused row that is not playing, so a row shows at most one
        // of the two icons.
        if (isFocused && !isSelected) {
            Icon(
                imageVector = Icons.Default.KeyboardArrowRight,
                contentDescription = "Selected",
                modifier = Modifier.size(20.dp),
                tint = Color.White
            )
        }
    }
}
