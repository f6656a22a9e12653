package com.example.flexiptv.ui.livetv

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.flexiptv.domain.model.Channel

@Composable
private fun LazyItemScope.ChannelsItemContent(
    index: Int,
    channels: List<Channel>,
    isActive: Boolean,
    selectedIndex: Int,
    onClick: (Int) -> Unit
) {
    val channel = channels[index]
    // The highlight shows only while this panel is active, and one flag drives both selection and
    // the playing highlight.
    val isSelected = isActive && selectedIndex == index
    ChannelItem(
        channel = channel,
        isSelected = isSelected,
        isPlaying = isSelected
    ) {
        // Reports the position, not the channel.
        onClick(index)
    }
}
