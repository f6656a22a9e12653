/*
 * Models a serializable download reply carrying a file link, name, request counts and optional
 * reset details.
 */
package com.example.flexiptv.data.network

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when a reply omits message or reset fields.
 */
@Serializable
data class DownloadResponse(

    val link: String,
    val file_name: String,
    val requests: Int,
    val remaining: Int,          // Remaining requests
    val message: String = "",
    val reset_time: String = "",
    val reset_time_utc: String = "",
)
