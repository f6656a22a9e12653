package com.example.flexiptv.ui.fullscreen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * White back arrow icon used as the back button content in the fullscreen player.
 */
internal val backIcon: @Composable () -> Unit = {
  Icon(
    imageVector = Icons.Default.ArrowBack,
    contentDescription = "Back",
    tint = Color.White
  )
}
