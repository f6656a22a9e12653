/*
 * Wraps a SubtitleSelectionDialog call in a composable function object, capturing the track list,
 * current selection and callbacks so each invocation replays them unchanged.
 */
package com.example.flexiptv.ui.player

import androidx.compose.runtime.Composable
import com.example.flexiptv.data.network.SubtitleInfo

internal class SubtitleSelectionDialogLambda(
    private val subtitleTracks: List<SubtitleInfo>,
    private val selectedSubtitle: SubtitleInfo,
    private val onSubtitleSelect: (SubtitleInfo?) -> Unit,
    private val onDismiss: () -> Unit,
    private val changedFlags: Int
) : @Composable () -> Unit {
    // Recomposition entry point: re-runs the dialog with the captured arguments.
    @Composable
    override operator fun invoke() {
        // The select callback accepts a null SubtitleInfo, although the captured current selection
        // is non-null.
        SubtitleSelectionDialog(
            this.subtitleTracks,
            this.selectedSubtitle,
            this.onSubtitleSelect,
            this.onDismiss
        )
    }
}
