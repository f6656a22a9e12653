/*
 * Checks a remote update server for a newer release of the app and, when asked, downloads the new
 * package and hands it to the system installer. checkForUpdate reads the installed versionName and
 * queries a version-check endpoint that decides hasUpdate itself. If that fails with an exception,
 * it fetches a static version file and compares the versions locally, and if that also fails it
 * reports no update. downloadAndInstallUpdate is a separate step that callers invoke with the URL
 * taken from that result. It stores the bytes in the cache directory, rejects a package whose name
 * or signing certificates differ from the installed app, and only then starts the installer
 * through a FileProvider URI.
 */
package com.example.flexiptv.data.service

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.content.FileProvider
import dagger.hilt.android.qualifiers.ApplicationContext
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readBytes
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * Service responsible for checking for app updates from a remote server
 * and handling the download and installation of new APK versions.
 *
 * @property context The application context.
 * @property httpClient The Ktor HTTP client used for network requests.
 */
class AppUpdateService(
    @param:ApplicationContext private val context: Context,
    private val httpClient: HttpClient
) {
    /**
     * Shared by both endpoints so that extra fields in a server response are skipped instead of
     * failing decoding.
     */
    private val json = Json {
        ignoreUnknownKeys = true
    }

    /**
     * Evaluated on every access, so a system property set at runtime takes effect on the next
     * check; without the property the built-in default host is used.
     */
    private val baseUrl get() = System.getProperty("flexiptv.updates", "https://updates.example")

    /**
     * Returns 1, -1 or 0 for greater, smaller or equal, comparing dot-separated parts numerically
     * from left to right; for example, "1.10" against "1.9" gives 1 because 10 > 9, where a plain
     * string comparison would say the opposite.
     */
    private fun compareVersions(version1: String, version2: String): Int {
        // A part that is not a plain integer counts as 0, so "1.2-beta" compares as 1.0.
        val v1Parts = version1.split(".").map { it.toIntOrNull() ?: 0 }
        val v2Parts = version2.split(".").map { it.toIntOrNull() ?: 0 }
        
        // Missing trailing parts are padded with 0, so "1.0" and "1" compare equal instead of the
        // longer one winning.
        val maxLength = maxOf(v1Parts.size, v2Parts.size)
        
        for (i in 0 until maxLength) {
            val v1Part = v1Parts.getOrNull(i) ?: 0
            val v2Part = v2Parts.getOrNull(i) ?: 0
            
            when {
                v1Part > v2Part -> return 1
                v1Part < v2Part -> return -1
            }
        }
        return 0
    }

    /**
     * Falls back to "1.0" both when the package lookup fails and when versionName is null, so
     * callers always get a non-null string to send and compare.
     */
    private fun readCurrentVersion(): String {
        return try {
            val packageInfo: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.versionName ?: "1.0"
        } catch (e: PackageManager.NameNotFoundException) {
            "1.0"
        }
    }

    /**
     * Accepts the archive only if it declares this app's package name and its certificates match
     * the installed app's; any missing info yields false rather than an exception.
     */
    private fun isSignedLikeInstalledApp(apkFile: File): Boolean {
        val packageManager = context.packageManager
        // On Android P and later the signing-certificate flag is used, because it exposes rotation
        // history; older versions only offer the deprecated signatures field.
        val archiveInfo: PackageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageManager.getPackageArchiveInfo(apkFile.absolutePath, PackageManager.GET_SIGNING_CERTIFICATES)
        } else {
            @Suppress("DEPRECATION")
            packageManager.getPackageArchiveInfo(apkFile.absolutePath, PackageManager.GET_SIGNATURES)
        } ?: return false
        if (archiveInfo.packageName != context.packageName) return false

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val signingInfo = archiveInfo.signingInfo ?: return false
            // Asks the package manager whether the installed package holds this exact X.509
            // certificate, passed as raw bytes.
            val matches = { cert: android.content.pm.Signature ->
                packageManager.hasSigningCertificate(
                    context.packageName,
                    cert.toByteArray(),
                    PackageManager.CERT_INPUT_RAW_X509
                )
            }
            // With several signers, every signer of the archive must be held by the installed app,
            // and an empty list is rejected.
            if (signingInfo.hasMultipleSigners()) {
                val signers = signingInfo.apkContentsSigners ?: return false
                signers.isNotEmpty() && signers.all(matches)
            } else {
                // With one signer, a match on any certificate in the rotation history is enough,
                // so an update signed with a rotated key still passes.
                val history = signingInfo.signingCertificateHistory ?: return false
                history.any(matches)
            }
        } else {
            @Suppress("DEPRECATION")
            val archiveSignatures = archiveInfo.signatures?.toSet() ?: return false
            @Suppress("DEPRECATION")
            val installedSignatures = packageManager
                .getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
                .signatures?.toSet() ?: return false
            // Before P the full signature sets must be equal; a non-empty check keeps two empty
            // sets from counting as a match.
            archiveSignatures.isNotEmpty() && archiveSignatures == installedSignatures
        }
    }

    /**
     * Opens the system package installer on the given file; the install itself then continues in
     * that activity, outside this method.
     */
    private fun installApk(apkFile: File) {
        val installIntent = Intent(Intent.ACTION_VIEW)
        
        // Use FileProvider to get URI for the APK
        val fileProviderAuthority = "${context.packageName}.fileprovider"
        // The authority must match a FileProvider declared for this app that covers the cache
        // directory, otherwise this call throws.
        val apkUri = FileProvider.getUriForFile(context, fileProviderAuthority, apkFile)
        
        installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive")
        // NEW_TASK is needed because the activity is started from the application context; the
        // read grant lets the installer open the content URI.
        installIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
        
        context.startActivity(installIntent)
    }

    /**
     * Checks the server for the latest version of the application.
     * Tries the primary version-check.php endpoint first, then falls back to a simple version.json if it fails.
     *
     * @return An [AppUpdateInfo] object containing details about any available updates.
     */
    suspend fun checkForUpdate(): AppUpdateInfo {
        // Each branch returns from withContext directly, so the first successful source decides
        // the result.
        return withContext(Dispatchers.IO) {
            // Try the main PHP endpoint first
            try {
                val currentVersion = readCurrentVersion()
                Log.d("AppUpdateService", "🎯 Checking for updates - current version: $currentVersion")
                
                // The installed version is sent along so that the server can decide hasUpdate; in
                // this branch the client does no comparison of its own.
                val phpUrl = "$baseUrl/version-check.php?version=$currentVersion"
                Log.d("AppUpdateService", "🚀 API URL: $phpUrl")
                
                val response = httpClient.get(phpUrl)
                val responseBody = response.body<String>()
                Log.d("AppUpdateService", "🔧 API Response: $responseBody")
                
                // A missing required field or malformed JSON throws here, which sends control to
                // the fallback.
                val versionResponse = json.decodeFromString<VersionResponse>(responseBody)
                Log.d("AppUpdateService", "✅ Parsed response: hasUpdate=${versionResponse.hasUpdate}, latest=${versionResponse.latestVersion}")
                
                return@withContext AppUpdateInfo(
                    hasUpdate = versionResponse.hasUpdate,
                    latestVersion = versionResponse.latestVersion,
                    currentVersion = currentVersion,
                    downloadUrl = versionResponse.downloadUrl,
                    changelog = versionResponse.changelog,
                    forceUpdate = versionResponse.forceUpdate
                )
                
            } catch (e: Exception) {
                // Any exception from the primary request, including HTTP or parsing errors, lands
                // here.
                Log.w("AppUpdateService", "❌ Primary API failed: ${e.message}, trying fallback")
                
                // Fallback: try direct JSON file
                try {
                    val currentVersion = readCurrentVersion()
                    val jsonUrl = "$baseUrl/version.json"
                    Log.d("AppUpdateService", "🔄 Fallback URL: $jsonUrl")
                    
                    val response = httpClient.get(jsonUrl)
                    val responseBody = response.body<String>()
                    Log.d("AppUpdateService", "🔧 Fallback Response: $responseBody")
                    
                    // The static file is decoded into the same response type, but its hasUpdate is
                    // ignored; newness is computed locally, for example a latest version of 2.1
                    // against an installed 2.0.9 gives 1, which is greater than 0, so an update is
                    // reported.
                    val versionResponse = json.decodeFromString<VersionResponse>(responseBody)
                    
                    // Simple version comparison
                    val isNewer = compareVersions(versionResponse.latestVersion, currentVersion) > 0
                    
                    Log.d("AppUpdateService", "✅ Fallback result: hasUpdate=$isNewer, latest=${versionResponse.latestVersion}")
                    
                    return@withContext AppUpdateInfo(
                        hasUpdate = isNewer,
                        latestVersion = versionResponse.latestVersion,
                        currentVersion = currentVersion,
                        downloadUrl = versionResponse.downloadUrl,
                        changelog = versionResponse.changelog,
                        forceUpdate = versionResponse.forceUpdate
                    )
                    
                } catch (fallbackError: Exception) {
                    Log.e("AppUpdateService", "💥 Both API and fallback failed: ${fallbackError.message}")
                    // Final fallback - no update available
                    val currentVersion = readCurrentVersion()
                    // When both sources fail, the result reports the installed version as the
                    // latest, with no update and an empty download URL, so callers have nothing to
                    // download.
                    return@withContext AppUpdateInfo(
                        hasUpdate = false,
                        latestVersion = currentVersion,
                        currentVersion = currentVersion,
                        downloadUrl = ""
                    )
                }
            }
        }
    }

    /**
     * Downloads the APK from the provided URL and triggers the installation intent.
     *
     * @param downloadUrl The URL to download the APK from.
     * @return True if the download and installation were successfully initiated, false otherwise.
     */
    suspend fun downloadAndInstallUpdate(downloadUrl: String): Boolean {
        // Returns true once the installer activity has been started, not when the installation has
        // finished.
        return withContext(Dispatchers.IO) {
            try {
                // Download the APK file
                val response: HttpResponse = httpClient.get(downloadUrl)
                // The whole package is held in memory before it is written, so its size is bounded
                // by the available heap.
                val apkBytes: ByteArray = response.readBytes()
                
                // Save to the app's private cache directory, where no other app can replace the
                // file between the signature check and the installer reading it
                val apkFile = File(context.cacheDir, "app_update.apk")
                // The fixed file name means each download overwrites the previous one.
                apkFile.writeBytes(apkBytes)
                
                // Only hand over packages for this app, signed with the same certificate
                if (!isSignedLikeInstalledApp(apkFile)) {
                    // The rejected file is deleted so a package that failed verification does not
                    // remain in the cache.
                    Log.e("AppUpdateService", "Downloaded package does not match the installed app signature")
                    apkFile.delete()
                    return@withContext false
                }
                
                // Install the APK
                installApk(apkFile)
                
                true
            } catch (e: Exception) {
                // Network, file, FileProvider and activity-start failures all end here and are
                // reported as false.
                e.printStackTrace()
                false
            }
        }
    }
}
