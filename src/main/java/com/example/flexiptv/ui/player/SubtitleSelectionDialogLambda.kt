package com.example.flexiptv.ui.player

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.example.flexiptv.data.network.SubtitleInfo
import kotlin.jvm.internal.Lambda

/**
 * Holds the dialog's arguments so a later invoke replays the same tracks, selection and callbacks.
 */
internal class SubtitleSelectionDialogLambda(
    private val subtitleTracks: List<SubtitleInfo>,
    private val selectedSubtitle: SubtitleInfo,
    private val onSubtitleSelect: Function1<SubtitleInfo, Unit>,
    private val onDismiss: Function0<Unit>,
    private val changedFlags: Int
) : Lambda<Unit>(2),
    Function2<Composer, Int, Unit> {
    // Recomposition entry point: re-runs the dialog with the force bit set in the changed flags.
    override operator fun invoke(composer: Composer, int2: Int) {
        // The incoming int2 is ignored; the flags captured at construction are reused, passed
        // through updateChangedFlags before the call.
        SubtitleSelectionDialog(
            this.subtitleTracks,
            this.selectedSubtitle,
            this.onSubtitleSelect,
            this.onDismiss,
            composer,
            updateChangedFlags(this.changedFlags or 1)
        )
    }
}
