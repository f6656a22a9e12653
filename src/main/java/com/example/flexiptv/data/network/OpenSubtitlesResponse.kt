package com.example.flexiptv.data.network

import kotlinx.serialization.Serializable

@Serializable
data class OpenSubtitlesResponse(
    val total_count: Int = 0,
    val data: List<SubtitleItem> = emptyList()
)
