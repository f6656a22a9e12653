/*
 * Supplies button row content: a play icon, an 8 dp gap, and the label Watch Fullscreen. Because
 * it is a RowScope extension, it can only be called inside a row-based slot such as a Button's
 * content.
 */
package com.example.flexiptv.ui.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.MainScreenWatchButtonContent() {
    Icon(Icons.Default.PlayArrow, contentDescription = null)
    Spacer(Modifier.width(8.dp))
    Text("Watch Fullscreen")
}
