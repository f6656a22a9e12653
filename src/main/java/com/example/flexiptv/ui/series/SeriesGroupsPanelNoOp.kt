/*
 * A shared callback that accepts an index and performs no action.
 */
package com.example.flexiptv.ui.series

internal object SeriesGroupsPanelNoOp : (Int) -> Unit { override fun invoke(index: Int) {} }
