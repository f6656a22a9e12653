package com.example.flexiptv.data.service

/**
 * Model representing information about an available application update.
 *
 * @property hasUpdate Flag indicating if a newer version is available.
 * @property latestVersion The version string of the newest available release.
 * @property currentVersion The version string of the currently installed application.
 * @property downloadUrl The direct URL to download the update package.
 * @property changelog Release notes or description of the changes in the new version.
 * @property forceUpdate Flag indicating if the update is mandatory for app usage.
 */
data class AppUpdateInfo(
    val hasUpdate: Boolean,
    val latestVersion: String,
    val currentVersion: String,
    val downloadUrl: String,
    val changelog: String = "",
    val forceUpdate: Boolean = false
)
