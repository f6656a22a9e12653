/*
 * Binds one channel to a click callback, giving a no-argument function that hands back that
 * channel.
 */
package com.example.flexiptv.ui.livetv

import com.example.flexiptv.domain.model.Channel

internal class ChannelClickAction(
    private val onClick: (Channel) -> Unit,
    private val channel: Channel
) : () -> Unit {
    override fun invoke() {
        this.onClick(this.channel)
    }
}
