/*
 * A shared one-argument callback that ignores the index it receives.
 */
package com.example.flexiptv.ui.series

internal object EpisodesPanelNoOp : (Int) -> Unit { override fun invoke(index: Int) {} }
