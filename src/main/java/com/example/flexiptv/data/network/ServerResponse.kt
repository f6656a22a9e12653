/*
 * Serializable response envelope: success flag is required, while data and error default to null
 * when absent.
 */
package com.example.flexiptv.data.network

import kotlinx.serialization.Serializable

@Serializable
data class ServerResponse(
    val success: Boolean,
    val data: TrialData? = null,
    val error: String? = null
)
