package com.example.flexiptv.data.network

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.net.NetworkInterface

/**
 * The device's MAC address, "AA:BB:CC:DD:EE:FF", which identifies it to the back end. It is read
 * from the wired, then the wireless interface; without one, a stable address is made from the
 * device's ANDROID_ID.
 */
class MacAddressService(private val context: Context) {

    fun getMacAddress(): String {
        for (name in listOf("eth0", "wlan0")) {
            val bytes = runCatching { NetworkInterface.getByName(name)?.hardwareAddress }.getOrNull()
            if (bytes != null && bytes.size == 6 && bytes.any { it.toInt() != 0 }) {
                return bytes.joinToString(":") { "%02X".format(it) }
            }
        }
        @SuppressLint("HardwareIds")
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "flexiptv"
        val hash = androidId.hashCode().toLong() and 0xFFFFFFFFL
        return "02:00:" + (3 downTo 0).joinToString(":") { "%02X".format((hash shr (it * 8)) and 0xFF) }
    }
}
