package com.example.flexiptv.ui.series

/**
 * Click handler that does nothing when invoked.
 */
private object SeriesItemNoOp : () -> Unit {
    override fun invoke() = Unit
}
