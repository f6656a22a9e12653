package com.example.flexiptv.domain.model

data class PlaylistGroup(
    val name: String,
    val channelCount: Int,
    val isVOD: Boolean
)
