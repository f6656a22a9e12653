package com.example.flexiptv.ui.series

import com.example.flexiptv.domain.model.Channel

internal class EpisodesContentType(
    private val episodes: List<Channel>,
) : (Int) -> Any? {
    // Looks the item up but gives no value for it.
    override fun invoke(index: Int): Any? {
        // An index outside episodes throws IndexOutOfBoundsException here instead of returning
        // null.
        episodes[index]
        return null
    }
}
