/*
 * Builds the home screen and turns the route strings it emits into navigation calls on the held
 * NavHostController. The four known strings are each logged and then pushed as a destination with
 * the same name. Any other string is dropped without navigating and with no log beyond the first
 * request line.
 */
package com.example.flexiptv.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.flexiptv.ui.home.HomeScreen
import com.example.flexiptv.ui.home.HomeViewModel
import com.example.flexiptv.ui.onboarding.OnboardingViewModel

/**
 * Holds only the controller, so every navigation from home goes through this one instance.
 */
class HomeRoute(private val controller: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Both view models come from hiltViewModel() without a key, so they are scoped to this home
        // back-stack entry and survive recomposition.
        val vm: OnboardingViewModel = hiltViewModel()
        val homeVm: HomeViewModel = hiltViewModel()
        HomeScreen(
            onNavigate = { route ->
                println("AppNavigation: Navigation requested for route: $route")
                when (route) {
                    "live_tv" -> {
                        println("AppNavigation: Navigating to LIVE_TV")
                        controller.navigate("live_tv")
                    }
                    "vod" -> {
                        println("AppNavigation: Navigating to VOD")
                        controller.navigate("vod")
                    }
                    "series" -> {
                        println("AppNavigation: Navigating to SERIES")
                        controller.navigate("series")
                    }
                    "settings" -> {
                        println("AppNavigation: Navigating to SETTINGS")
                        controller.navigate("settings")
                    }
                }
            },
            onboardingViewModel = vm,
            homeViewModel = homeVm
        )
    }
}
