/*
 * A single shared index callback that ignores its argument and does nothing.
 */
package com.example.flexiptv.ui.livetv

internal object GroupsPanelNoOpAction : (Int) -> Unit {
    override fun invoke(index: Int) = Unit
}
