package com.example.flexiptv.ui.channels

/**
 * Stateless callback that does nothing; one shared instance serves every caller.
 */
@Suppress("MaxLineLength")
private object ChannelCardNoOp : () -> Unit {
    override fun invoke() = Unit
}
