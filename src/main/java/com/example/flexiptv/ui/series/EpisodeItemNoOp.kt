/*
 * A shared no-argument callback object that does nothing when invoked.
 */
package com.example.flexiptv.ui.series

internal object EpisodeItemNoOp : () -> Unit { override fun invoke() {} }
