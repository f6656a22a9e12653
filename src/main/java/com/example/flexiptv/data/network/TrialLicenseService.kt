package com.example.flexiptv.data.network

import android.util.Log
import com.example.flexiptv.domain.model.TrialStatus
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

class TrialLicenseService(
    private val httpClient: HttpClient
) {
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    companion object {
        private const val TAG = "TrialLicenseService"
        private val BASE_URL get() = System.getProperty("flexiptv.server", "http://203.0.113.10:8080") + "/api.php"
        private const val TRIAL_DAYS = 180 // 6 months
    }

    private val json = Json {
        ignoreUnknownKeys = true
    }

    suspend fun checkTrialStatus(macAddress: String): Result<TrialStatus> = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "Checking trial status for: $macAddress")

            val response = httpClient.get("$BASE_URL?endpoint=trial-status&mac=$macAddress")

            Log.d(TAG, "Trial status response code: ${response.status}")

            val rawText = response.bodyAsText()
            Log.d(TAG, "Trial status response body: $rawText")

            if (response.status.isSuccess()) {
                val serverResponse = try {
                    json.decodeFromString<ServerResponse>(rawText)
                } catch (e: Exception) {
                    Log.e(TAG, "Failed to parse response as ServerResponse: $e")
                    return@withContext Result.failure(e)
                }

                Log.d(TAG, "Parsed server response: success=${serverResponse.success}")

                if (serverResponse.success && serverResponse.data != null) {
                    val serverData = serverResponse.data
                    Log.d(TAG, "Server returned data: active=${serverData.isActive}, days=${serverData.daysRemaining}, status=${serverData.status}")

                    // Check if device is not registered
                    if (serverData.status == "inactive") {
                        Log.d(TAG, "Device not found in database (inactive status), registering for trial")

                        // Register and return the result
                        return@withContext registerForTrial(macAddress)
                    }

                    Result.success(
                        TrialStatus(
                            macAddress = serverData.macAddress ?: macAddress,
                            isActive = serverData.isActive,
                            registrationDate = serverData.registrationDate ?: "",
                            expiryDate = serverData.expiryDate ?: "",
                            daysRemaining = serverData.daysRemaining,
                            message = serverData.message
                        )
                    )
                } else {
                    Log.e(TAG, "Server returned error: ${serverResponse.error}")
                    Result.failure(Exception("Server error: ${serverResponse.error}"))
                }
            } else if (response.status == HttpStatusCode.NotFound) {
                // Device not found - register for trial
                Log.d(TAG, "Device not found in database, registering for trial")
                registerForTrial(macAddress)
            } else {
                Log.e(TAG, "Trial status check failed: ${response.status}")
                Result.failure(Exception("Status check failed: ${response.status}"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error checking trial status", e)
            // Fallback: create local trial if server is unavailable
            createLocalTrial(macAddress)
        }
    }

    suspend fun registerForTrial(macAddress: String): Result<TrialStatus> = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "Registering device for trial: $macAddress")

            val requestBody = TrialRegistrationRequest(
                macAddress = macAddress
            )

            val response = httpClient.post("$BASE_URL?endpoint=trial") {
                contentType(ContentType.Application.Json)
                setBody(requestBody)
            }

            Log.d(TAG, "Trial registration response code: ${response.status}")

            val rawText = response.bodyAsText()
            Log.d(TAG, "Trial registration response body: $rawText")

            if (response.status.isSuccess()) {
                val serverResponse = try {
                    json.decodeFromString<ServerResponse>(rawText)
                } catch (e: Exception) {
                    Log.e(TAG, "Failed to parse registration response as ServerResponse: $e")
                    return@withContext Result.failure(e)
                }

                Log.d(TAG, "Parsed registration server response: success=${serverResponse.success}")

                if (serverResponse.success && serverResponse.data != null) {
                    val serverData = serverResponse.data
                    Log.i(TAG, "Trial registration successful for $macAddress")

                    // Use current date if server doesn't provide dates
                    val currentDate = dateFormat.format(Date())
                    val expiryDate = dateFormat.format(Date(System.currentTimeMillis() + (180L * 24 * 60 * 60 * 1000)))

                    Result.success(
                        TrialStatus(
                            macAddress = serverData.macAddress ?: macAddress,
                            isActive = serverData.isActive,
                            registrationDate = serverData.registrationDate ?: currentDate,
                            expiryDate = serverData.expiryDate ?: expiryDate,
                            daysRemaining = serverData.daysRemaining,
                            message = serverData.message
                        )
                    )
                } else {
                    Log.e(TAG, "Server returned error during registration: ${serverResponse.error}")
                    Result.failure(Exception("Registration error: ${serverResponse.error}"))
                }
            } else {
                Log.e(TAG, "Trial registration failed: ${response.status}")
                Result.failure(Exception("Registration failed: ${response.status}"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error during trial registration", e)
            // Fallback: create local trial
            createLocalTrial(macAddress)
        }
    }

    private fun createLocalTrial(macAddress: String): Result<TrialStatus> {
        return try {
            val calendar = Calendar.getInstance()
            val registrationDate = calendar.time

            calendar.add(Calendar.DAY_OF_YEAR, TRIAL_DAYS)
            val expiryDate = calendar.time

            Log.i(TAG, "Creating local trial for $macAddress ($TRIAL_DAYS days)")

            Result.success(
                TrialStatus(
                    macAddress = macAddress,
                    isActive = true,
                    registrationDate = dateFormat.format(registrationDate),
                    expiryDate = dateFormat.format(expiryDate),
                    daysRemaining = TRIAL_DAYS,
                    message = "Local trial (server unavailable)"
                )
            )
        } catch (e: Exception) {
            Log.e(TAG, "Error creating local trial", e)
            Result.failure(e)
        }
    }



    suspend fun reportUsage(macAddress: String, action: String): Int = withContext(Dispatchers.IO) {
        try {
            httpClient.post("$BASE_URL/usage") {
                contentType(ContentType.Application.Json)
                setBody(mapOf(
                    "macAddress" to macAddress,
                    "action" to action,
                    "timestamp" to System.currentTimeMillis()
                ))
            }
            Log.d(TAG, "Usage reported: $action for $macAddress")
        } catch (e: Exception) {
            // Non-critical error, don't throw
            Log.w(TAG, "Failed to report usage", e)
        }
    }
}
