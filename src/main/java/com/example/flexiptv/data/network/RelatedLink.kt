/*
 * Serializable link record with label, URL and image URL; missing keys decode as empty strings.
 */
package com.example.flexiptv.data.network

import kotlinx.serialization.Serializable

@Serializable
data class RelatedLink(
    val label: String = "",
    val url: String = "",
    val img_url: String = ""
)
