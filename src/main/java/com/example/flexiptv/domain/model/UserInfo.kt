package com.example.flexiptv.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The user_info object of an Xtream player_api.php answer.
 */
@Serializable
data class UserInfo(
    val username: String? = null,
    val status: String? = null,
    @SerialName("exp_date") val expDate: String? = null,
    @SerialName("max_connections") val maxConnections: String? = null,
    @SerialName("active_cons") val activeCons: String? = null,
    @SerialName("is_trial") val isTrial: String? = null,
    val auth: Int? = null
)
