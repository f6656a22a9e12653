/*
 * Draws a white 24 dp back arrow labelled "Back" for screen readers.
 */
package com.example.flexiptv.ui.series

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Back icon — paint callback */
internal object SeriesScreenNewBackIcon {
    @Composable
    operator fun invoke() {
        // The arguments are positional, so the modifier sets the size and the fourth argument is
        // the tint.
        Icon(Icons.Default.ArrowBack, "Back", Modifier.size(24.dp), Color.White)
    }
}
