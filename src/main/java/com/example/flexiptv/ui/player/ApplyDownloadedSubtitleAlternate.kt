/*
 * Behaves the same as ApplyDownloadedSubtitleAction: it hands the downloaded text, with the
 * captured info, context, player and state, to applyDownloadedSubtitle.
 */
package com.example.flexiptv.ui.player

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import com.example.flexiptv.data.network.SubtitleInfo

class ApplyDownloadedSubtitleAlternate(
    val info: SubtitleInfo,
    val context: Context,
    val player: Player,
    val state: MutableState<*>
) : (String) -> Unit {

    override fun invoke(content: String) {
        applyDownloadedSubtitle(context, player, state, info, content)
    }
}
