/*
 * Holds a menu entry's title, icon and route string as one value.
 */
package com.example.flexiptv.ui.home

import androidx.compose.ui.graphics.vector.ImageVector

data class MenuItem(
    val title: String,
    val icon: ImageVector,
    val route: String,
)
