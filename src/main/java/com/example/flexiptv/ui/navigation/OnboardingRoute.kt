/*
 * Builds the onboarding screen and wires its two exits: one to home that removes onboarding, and
 * one to settings that keeps it.
 */
package com.example.flexiptv.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.flexiptv.ui.onboarding.OnboardingScreen

class OnboardingRoute(private val controller: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        OnboardingScreen(
            onNavigateToChannels = {
                controller.navigate("home") {
                    // Inclusive pop means pressing back on home cannot return to onboarding.
                    popUpTo("onboarding") { inclusive = true }
                }
            },
            onNavigateToSettings = {
                controller.navigate("settings")
            }
        )
    }
}
