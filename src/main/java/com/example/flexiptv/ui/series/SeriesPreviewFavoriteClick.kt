/*
 * Binds one channel to a channel callback, giving a parameterless click action that passes that
 * channel.
 */
package com.example.flexiptv.ui.series

import com.example.flexiptv.domain.model.Channel

internal class SeriesPreviewFavoriteClick(
    private val onClick: (Channel) -> Unit,
    private val channel: Channel
) : () -> Unit {
    override fun invoke() {
        onClick(channel)
    }
}
