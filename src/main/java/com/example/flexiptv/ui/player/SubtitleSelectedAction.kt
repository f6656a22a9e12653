/*
 * Records the chosen subtitle in the view model. For a non-null choice, it then asks the view
 * model to download the subtitle and hand the text to ApplyDownloadedSubtitleAction.
 */
package com.example.flexiptv.ui.player

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import com.example.flexiptv.data.network.SubtitleInfo

class SubtitleSelectedAction(
    val viewModel: PlayerViewModel,
    val context: Context,
    val player: Player,
    val state: MutableState<*>
) : (SubtitleInfo?) -> Unit {

    override fun invoke(info: SubtitleInfo?) {
        viewModel.selectSubtitle(info)
        // A null choice still reaches selectSubtitle but starts no download.
        if (info != null) {
            viewModel.downloadAndApplySubtitle(
                info,
                ApplyDownloadedSubtitleAction(info, context, player, state)
            )
        }
    }
}
