package com.example.flexiptv.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * License information structure.
 */
@Serializable
data class LicenseInfo(
    @SerialName("expire_date") val expireDate: String? = null,
    val status: String? = null,
    val username: String? = null,
    val password: String? = null,
    @SerialName("active_connections") val activeConnections: Int? = null,
    @SerialName("max_connections") val maxConnections: Int? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("is_trial") val isTrial: Boolean? = null,
    @SerialName("remaining_days") val remainingDays: Int? = null
)
