/*
 * A file-private singleton callback that does nothing when invoked.
 */
package com.example.flexiptv.ui.channels

@Suppress("MaxLineLength")
private object ChannelsScreenNoOp1 : () -> Unit {
    override fun invoke() = Unit
}
