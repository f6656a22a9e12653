/*
 * Draws the filled Close icon in white, with Close as its content description so accessibility
 * services can announce it.
 */
package com.example.flexiptv.ui.main

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun MainScreenCloseIcon() {
    Icon(Icons.Default.Close, contentDescription = "Close", tint = Color.White)
}
