/*
 * A shared index callback that discards its argument and does nothing.
 */
package com.example.flexiptv.ui.series

internal object SeasonsPanelNoOp : (Int) -> Unit { override fun invoke(index: Int) {} }
