/*
 * Holds one subtitle's metadata for decoding with kotlinx.serialization, where property names
 * serve directly as the snake_case keys.
 */
package com.example.flexiptv.data.network

import kotlinx.serialization.Serializable

/**
 * Only subtitle_id and language are required, and any other missing key takes its default, so
 * nb_cd becomes 1. For related_links and files, a missing key gives an empty list, but an explicit
 * JSON null gives null.
 */
@Serializable
data class SubtitleAttributes(
    val subtitle_id: String,
    val language: String,
    val download_count: Int = 0,
    val new_download_count: Int = 0,
    val hearing_impaired: Boolean = false,
    val hd: Boolean = false,
    val fps: Double = 0.0,
    val votes: Int = 0,
    val points: Int = 0,
    val ratings: Double = 0.0,
    val from_trusted: Boolean? = null,
    val foreign_parts_only: Boolean = false,
    val ai_translated: Boolean = false,
    val machine_translated: Boolean = false,
    val upload_date: String = "",
    val release: String = "",
    val comments: String? = null,
    val legacy_subtitle_id: Int? = null,
    val legacy_uploader_id: Int? = null,
    val slug: String? = null,
    val nb_cd: Int = 1,
    val uploader: SubtitleUploader? = null,
    val feature_details: FeatureDetails? = null,
    val url: String = "",
    val related_links: List<RelatedLink>? = emptyList(),
    val files: List<SubtitleFile>? = emptyList()
)
