package com.example.flexiptv.ui.series

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Back arrow icon — paint callback for series detail screen */
internal object SeriesDetailBackIcon {
    @Composable
    operator fun invoke() {
        // No size modifier, so the icon keeps Material's default 24dp size.
        Icon(Icons.Default.ArrowBack, "Back", tint = Color.White)
    }
}
