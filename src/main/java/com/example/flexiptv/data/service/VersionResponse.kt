package com.example.flexiptv.data.service

import kotlinx.serialization.Serializable

/**
 * Answer of version-check.php and version.json. version.json may leave hasUpdate out: the app
 * then compares the versions itself.
 */
@Serializable
data class VersionResponse(
    val hasUpdate: Boolean = false,
    val latestVersion: String,
    val downloadUrl: String,
    val changelog: String = "",
    val forceUpdate: Boolean = false
)
