package com.example.flexiptv.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * The app is dark throughout: screens set most colours themselves and take the rest, with the
 * typography, from material3's dark scheme.
 */
@Composable
fun FlexIPTVTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = darkColorScheme(), content = content)
}
