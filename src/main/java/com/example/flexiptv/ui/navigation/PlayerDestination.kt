/*
 * Shows the player screen with a back callback that pops one level from the navigation stack
 * through NavigateUpAction.
 */
package com.example.flexiptv.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.flexiptv.ui.player.PlayerScreen

class PlayerDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        entry.arguments?.getLong("channelId")
        PlayerScreen(
            onNavigateBack = NavigateUpAction(navController)
        )
    }
}
