package com.example.flexiptv.ui.series

import com.example.flexiptv.domain.model.Channel

// Estructuras para organizar temporadas y episodios
data class SeasonInfo(
    val number: Int,
    val name: String,
    val episodes: MutableList<Channel>
)
