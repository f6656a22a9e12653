package com.example.flexiptv.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class ServerInfo(
    val url: String? = null
)
