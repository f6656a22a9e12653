/*
 * Serializable account record where every field defaults to null; three properties read snake_case
 * keys through SerialName.
 */
package com.example.flexiptv.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Expiry date and connection limit are kept as unparsed strings.
 */
@Serializable
data class XtremeCodesInfo(
    val username: String? = null,
    val password: String? = null,
    val auth: String? = null,
    @SerialName("expire_date")
    val expireDate: String? = null,
    val status: String? = null,
    @SerialName("max_connections")
    val maxConnections: String? = null,
    @SerialName("is_trial")
    val isTrial: Boolean? = null
)
