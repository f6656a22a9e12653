/*
 * A file-private singleton function object with an empty invoke body.
 */
package com.example.flexiptv.ui.channels

@Suppress("MaxLineLength")
private object ChannelsScreenNoOp2 : () -> Unit {
    override fun invoke() = Unit
}
