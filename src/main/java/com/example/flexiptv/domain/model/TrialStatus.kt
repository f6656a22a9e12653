/*
 * Serializable record of a trial's state for one MAC address, with its dates kept as strings.
 */
package com.example.flexiptv.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class TrialStatus(
    val macAddress: String,
    val isActive: Boolean,
    val registrationDate: String,
    val expiryDate: String,
    val daysRemaining: Int,
    val message: String? = null
)
