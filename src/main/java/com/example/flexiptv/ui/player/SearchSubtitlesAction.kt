/*
 * Opens the subtitle and sources menus together. Before that, it starts a subtitle search for the
 * current channel, but only when the view model reports VOD content.
 */
package com.example.flexiptv.ui.player

import androidx.compose.runtime.MutableState

class SearchSubtitlesAction(
    val viewModel: PlayerViewModel,
    val subtitleMenuState: MutableState<Boolean>,
    val sourcesMenuState: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        if (viewModel.isVodContent()) {
            viewModel.searchSubtitlesForCurrentChannel()
        }
        setSubtitleMenuVisible(subtitleMenuState, true)
        setSourcesMenuVisible(sourcesMenuState, true)
    }
}
