/*
 * Renders one episode row for a lazy list position, and the row's click reports that position
 * through the stored callback.
 */
package com.example.flexiptv.ui.series

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.flexiptv.domain.model.Channel

internal class EpisodesIndexedContent(
    private val episodes: List<Channel>,
    private val hasSelection: Boolean,
    private val selectedIndex: Int,
    private val onClick: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val episode = episodes[index]
        // Both conditions must hold, so when hasSelection is false, index 0 stays unselected even
        // if selectedIndex is 0.
        val isSelected = hasSelection && selectedIndex == index
        EpisodeItem(
            episode = episode,
            isSelected = isSelected,
            isCurrent = isSelected,
            onClick = { onClick(index) },
        )
    }
}
