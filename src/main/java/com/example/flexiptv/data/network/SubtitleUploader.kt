package com.example.flexiptv.data.network

import kotlinx.serialization.Serializable

// === Data classes (@Serializable) ===

@Serializable
data class SubtitleUploader(
    val uploader_id: Int? = null,
    val name: String = "",
    val rank: String = ""
)
