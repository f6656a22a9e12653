/*
 * Wraps the guide entries as one serializable object whose list sits under the key programs.
 */
package com.example.flexiptv.data.network

import kotlinx.serialization.Serializable

@Serializable
data class EPGResponse(
    val programs: List<EPGProgram>
)
