package com.example.flexiptv.data.network

import kotlinx.serialization.Serializable

/**
 * message defaults to null, so a response without that field still decodes.
 */
@Serializable
data class TrialStatusResponse(
    val macAddress: String,
    val isActive: Boolean,
    val registrationDate: String,
    val expiryDate: String,
    val daysRemaining: Int,
    val message: String? = null
)
