/*
 * Serializable device description whose defaults fill in the running device's Build.MODEL and a
 * fixed version string.
 */
package com.example.flexiptv.data.network

import android.os.Build
import kotlinx.serialization.Serializable

@Serializable
data class DeviceInfo(
    val model: String = Build.MODEL,
    val version: String = "11"
)
