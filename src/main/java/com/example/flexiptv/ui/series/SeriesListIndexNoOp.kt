/*
 * Index callback that ignores the index it receives and does nothing.
 */
package com.example.flexiptv.ui.series

internal object SeriesListIndexNoOp : (Int) -> Unit {
    override fun invoke(index: Int) = Unit
}
