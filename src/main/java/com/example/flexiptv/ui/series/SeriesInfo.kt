/*
 * Groups a series name with a mutable list of Channel episodes and a nullable logo URL.
 */
package com.example.flexiptv.ui.series

import com.example.flexiptv.domain.model.Channel

data class SeriesInfo(
    val name: String,
    val episodes: MutableList<Channel>,
    val logoUrl: String?
)
