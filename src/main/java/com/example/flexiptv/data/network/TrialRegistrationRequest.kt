/*
 * Trial registration body; when the caller omits deviceInfo, it is filled with DeviceInfo().
 */
package com.example.flexiptv.data.network

import kotlinx.serialization.Serializable

@Serializable
data class TrialRegistrationRequest(
    val macAddress: String,
    val deviceInfo: DeviceInfo = DeviceInfo()
)
