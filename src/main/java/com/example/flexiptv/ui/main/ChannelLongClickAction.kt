/*
 * Long-press handler that calls the callback with the channel captured at construction.
 */
package com.example.flexiptv.ui.main

import com.example.flexiptv.domain.model.Channel

internal class ChannelLongClickAction(
    private val onChannelLongClick: (Channel) -> Unit,
    private val channel: Channel
) : () -> Unit {
    override operator fun invoke() {
        onChannelLongClick(channel)
    }
}
