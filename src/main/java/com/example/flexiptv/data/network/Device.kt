/*
 * Serializable record of one device: a required MAC address and last_seen text, plus three
 * nullable settings; only m3u_url must be passed explicitly.
 */
package com.example.flexiptv.data.network

import kotlinx.serialization.Serializable

@Serializable
data class Device(
    val mac_address: String,
    val m3u_url: String?,
    val opensub_key: String? = null,
    val epg_url: String? = null,
    val last_seen: String
)
