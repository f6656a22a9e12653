/*
 * Holds an account's expiry, connection limit and status, each kept as plain text.
 */
package com.example.flexiptv.ui.onboarding

data class AccountInfo(
    val expiry: String,
    val maxConnections: String,
    val status: String
)
