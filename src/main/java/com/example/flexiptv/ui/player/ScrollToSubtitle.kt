package com.example.flexiptv.ui.player

import androidx.compose.foundation.lazy.LazyListState
import com.example.flexiptv.data.network.SubtitleInfo

/**
 * Scrolls the subtitle list to the currently selected subtitle
 */
internal suspend fun LazyListState.scrollToSubtitle(
    currentSubtitle: SubtitleInfo?,
    subtitles: List<SubtitleInfo>
) {
    // A null or unlisted subtitle leaves the scroll position unchanged.
    currentSubtitle?.let { subtitle ->
        val index = subtitles.indexOfFirst { it.id == subtitle.id }
        if (index >= 0) {
            // Item 0 is "Off", so subtitle index 2 scrolls to item 3.
            scrollToItem(index + 1) // +1 for "Off" item
        }
    }
}
