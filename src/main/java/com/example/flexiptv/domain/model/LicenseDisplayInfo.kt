package com.example.flexiptv.domain.model

/**
 * License details prepared for display, with "Unknown" and zero defaults for missing values.
 */
data class LicenseDisplayInfo(
    val username: String = "Unknown",
    val status: String = "Unknown",
    val expireDate: String = "Unknown",
    val remainingDays: Int = 0,
    val maxConnections: Int = 0,
    val activeConnections: Int = 0,
    val isTrial: Boolean = false,
    val serverUrl: String = "Unknown",
    val isActive: Boolean = false
)
