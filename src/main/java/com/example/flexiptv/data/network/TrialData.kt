/*
 * Trial state decoded via kotlinx.serialization: isActive, status and daysRemaining are required,
 * while the four nullable fields become null when omitted.
 */
package com.example.flexiptv.data.network

import kotlinx.serialization.Serializable

@Serializable
data class TrialData(
    val isActive: Boolean,
    val status: String,
    val daysRemaining: Int,
    val expiryDate: String? = null,
    val registrationDate: String? = null,
    val macAddress: String? = null,
    val message: String? = null,
)
