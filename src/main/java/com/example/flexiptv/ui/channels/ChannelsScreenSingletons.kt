package com.example.flexiptv.ui.channels

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

// Static close label shown as a single cross glyph.
internal val closeLabel: @Composable () -> Unit = {
    Text("\u2715", color = Color.White, fontSize = 18.sp)
}
