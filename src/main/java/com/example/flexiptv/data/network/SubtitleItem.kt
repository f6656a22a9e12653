/*
 * Pairs a subtitle id with its SubtitleAttributes for kotlinx serialization.
 */
package com.example.flexiptv.data.network

import kotlinx.serialization.Serializable

@Serializable
data class SubtitleItem(
    val id: String,
    val attributes: SubtitleAttributes
)
