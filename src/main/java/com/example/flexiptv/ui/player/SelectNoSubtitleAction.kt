/*
 * Wraps a subtitle callback as a no-argument action that clears the subtitle choice.
 */
package com.example.flexiptv.ui.player

import com.example.flexiptv.data.network.SubtitleInfo

// Selects no subtitle
internal class SelectNoSubtitleAction(
    private val onSubtitleSelected: (SubtitleInfo?) -> Unit
) : () -> Unit {
    override fun invoke() = onSubtitleSelected(null)
}
