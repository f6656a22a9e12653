/*
 * Serializable subtitle file entry; absent fields decode as id 0, CD number 1, empty name.
 */
package com.example.flexiptv.data.network

import kotlinx.serialization.Serializable

@Serializable
data class SubtitleFile(
    val file_id: Int = 0,
    val cd_number: Int = 1,
    val file_name: String = ""
)
