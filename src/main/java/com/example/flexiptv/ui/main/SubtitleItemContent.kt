/*
 * Renders one subtitle row of a lazy list, chosen by index, and wires the row's download action to
 * the view model.
 */
package com.example.flexiptv.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.flexiptv.data.network.SubtitleInfo
import com.example.flexiptv.ui.subtitles.SubtitlesViewModel

class SubtitleItemContent(
    private val items: List<SubtitleInfo>,
    private val model: SubtitlesViewModel
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // An index outside the list throws, so the item count given to the lazy list must match
        // items.
        val subtitle = items[index]
        SubtitleItem(
            subtitle = subtitle,
            onDownload = {
                model.downloadSubtitle(
                    subtitle = subtitle,
                    onResult = { }
                )
            }
        )
    }
}
