package com.example.flexiptv.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Account details embedded as JSON in an M3U file; every part may be absent.
 */
@Serializable
data class M3UResponse(
    @SerialName("license_info") val licenseInfo: LicenseInfo? = null,
    @SerialName("xtreme_codes_info") val xtremeCodesInfo: XtremeCodesInfo? = null,
    @SerialName("user_info") val userInfo: UserInfo? = null,
    @SerialName("server_info") val serverInfo: ServerInfo? = null
)
