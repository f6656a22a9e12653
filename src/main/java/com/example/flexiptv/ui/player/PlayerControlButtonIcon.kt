package com.example.flexiptv.ui.player

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/**
 * Icon of a player control button, sized to 60% of the button
 */
@Composable
internal fun PlayerControlButtonIcon(
    size: Float,
    icon: ImageVector,
    tint: Color,
) = Icon(
    imageVector = icon,
    contentDescription = null,
    modifier = Modifier.size((size * 0.6f).dp),
    tint = tint
)
