/*
 * Describes one downloadable subtitle track as a kotlinx-serializable value.
 */
package com.example.flexiptv.data.network

import kotlinx.serialization.Serializable

/**
 * When decoding, absent encoding, hearingImpaired or source fields take the defaults declared
 * below.
 */
@Serializable
data class SubtitleInfo(
    val id: String,
    val language: String,
    val languageName: String,
    val filename: String,
    val downloadUrl: String,
    val encoding: String = "UTF-8",
    val hearingImpaired: Boolean = false,
    val source: String = "OpenSubtitles"
)
