/*
 * Supplies one shared parameterless callback that does nothing when invoked.
 */
package com.example.flexiptv.ui.player

internal object PlayerOverlayNoOp : () -> Unit {
    override fun invoke() {}
}
