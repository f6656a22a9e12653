/*
 * Draws the contents of a play button: a white play icon, a 4 dp gap, then bold white PLAY text.
 * Because it is an extension on RowScope, it can only be invoked inside a Row, which places the
 * three pieces side by side.
 */
package com.example.flexiptv.ui.series

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Play button inside Row scope — paint callback */
internal object SeriesScreenNewPlayButton {
    @Composable
    operator fun RowScope.invoke() {
        // With no content description, screen readers skip the icon and rely on the PLAY text that
        // follows.
        Icon(Icons.Default.PlayArrow, null, tint = Color.White)
        Spacer(Modifier.width(4.dp))
        Text("PLAY", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
}
