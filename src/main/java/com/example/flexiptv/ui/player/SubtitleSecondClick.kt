package com.example.flexiptv.ui.player

import com.example.flexiptv.data.network.SubtitleInfo

/**
 * Behaves the same as SelectNoSubtitleAction: each call passes null.
 */
internal class SubtitleSecondClick(
    private val onSubtitleSelected: (SubtitleInfo?) -> Unit
) : () -> Unit {
    override fun invoke() = onSubtitleSelected(null)
}
