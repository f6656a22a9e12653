/*
 * Binds one channel to a callback as a no-argument action; invoking it passes that channel to the
 * callback.
 */
package com.example.flexiptv.ui.vod

import com.example.flexiptv.domain.model.Channel

private class MoviePreviewFavoriteAction(
    private val onSelect: (Channel) -> Unit,
    private val channel: Channel,
) : () -> Unit {
    override fun invoke() {
        onSelect(channel)
    }
}
