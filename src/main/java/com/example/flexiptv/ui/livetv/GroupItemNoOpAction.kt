/*
 * A single shared no-argument callback that does nothing when invoked.
 */
package com.example.flexiptv.ui.livetv

internal object GroupItemNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
