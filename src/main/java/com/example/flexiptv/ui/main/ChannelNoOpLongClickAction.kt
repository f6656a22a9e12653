/*
 * Long-press handler whose invocation has no effect at all.
 */
package com.example.flexiptv.ui.main

internal object ChannelNoOpLongClickAction : () -> Unit {
    override operator fun invoke() {}
}
