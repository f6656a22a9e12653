/*
 * Holds one serializable guide entry; category defaults to empty, so decoding input that omits it
 * still succeeds.
 */
package com.example.flexiptv.data.network

import kotlinx.serialization.Serializable

@Serializable
data class EPGProgram(
    val id: String,
    val title: String,
    val description: String,
    val startTime: Long,
    val endTime: Long,
    val channelName: String,
    val category: String = ""
)
