/*
 * Hosts the main screen and turns its callbacks into navigation: playing a channel pushes a
 * "player/" route that carries the id, and opening settings pushes "settings".
 */
package com.example.flexiptv.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.flexiptv.ui.main.MainScreen

class MainDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        MainScreen(
            onPlayChannel = { channelId: Long -> navController.navigate("player/$channelId") },
            onOpenSettings = { navController.navigate("settings") },
            onExit = {}
        )
    }
}
