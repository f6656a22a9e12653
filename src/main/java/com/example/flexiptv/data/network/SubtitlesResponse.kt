/*
 * Holds a decoded subtitle list; with no default, decoding fails when the subtitles key is
 * missing.
 */
package com.example.flexiptv.data.network

import kotlinx.serialization.Serializable

@Serializable
data class SubtitlesResponse(
    val subtitles: List<SubtitleInfo>
)
