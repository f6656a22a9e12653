/*
 * A shared callback object that does nothing when called.
 */
package com.example.flexiptv.ui.series

internal object SeriesGroupItemNoOp : () -> Unit { override fun invoke() {} }
