package com.example.flexiptv.data.network

import kotlinx.serialization.Serializable

/**
 * The film or episode a subtitle belongs to; every key may be missing.
 */
@Serializable
data class FeatureDetails(
    val feature_id: Int? = null,
    val feature_type: String? = null,
    val year: Int? = null,
    val title: String? = null,
    val movie_name: String? = null,
    val imdb_id: Int? = null,
    val tmdb_id: Int? = null
)
