/*
 * Parameterless callback that does nothing when it is invoked.
 */
package com.example.flexiptv.ui.series

internal object SeriesItemNoOp : () -> Unit {
    override fun invoke() = Unit
}
