/*
 * Builds the settings screen, whose only exit pushes a fresh home entry.
 */
package com.example.flexiptv.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.flexiptv.ui.settings.SettingsScreenNew

class SettingsRoute(private val controller: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        SettingsScreenNew(
            onNavigateBack = {
                controller.navigate("home") {
                    // Back is a forward navigate to home rather than popBackStack, so a new home
                    // entry is created after the popUpTo clause clears its target.
                    popUpTo(0) { inclusive = true }
                }
            }
        )
    }
}
