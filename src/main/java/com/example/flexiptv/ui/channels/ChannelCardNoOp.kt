/*
 * A singleton callback whose invocation does nothing and returns Unit.
 */
package com.example.flexiptv.ui.channels

@Suppress("MaxLineLength")
internal object ChannelCardNoOp : () -> Unit {
    override fun invoke() = Unit
}
