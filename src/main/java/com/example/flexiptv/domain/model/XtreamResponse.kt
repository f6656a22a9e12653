/*
 * Serializable response with two optional sections, each null when its key is absent.
 */
package com.example.flexiptv.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class XtreamResponse(
    val user_info: UserInfo? = null,
    val server_info: ServerInfo? = null
)
