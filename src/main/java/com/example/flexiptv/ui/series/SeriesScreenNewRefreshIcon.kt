/*
 * Draws a refresh icon in a fixed accent colour, given as an ARGB literal with full alpha, and
 * labels it "Refresh group" for screen readers.
 */
package com.example.flexiptv.ui.series

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Refresh group icon — paint callback */
internal object SeriesScreenNewRefreshIcon {
    @Composable
    operator fun invoke() {
        Icon(Icons.Default.Refresh, "Refresh group", tint = Color(0xFFFF6B35))
    }
}
