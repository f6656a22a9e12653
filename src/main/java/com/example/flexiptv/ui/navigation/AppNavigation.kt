/*
 * Builds the app's navigation graph, taking its start route from the onboarding view model and
 * registering one destination for each route string. Most destinations come from route factories
 * that take the controller. The content, detail and player screens also get the navigation state
 * manager, so state can live longer than any one screen. Nothing is composed until the start
 * destination is known.
 */
package com.example.flexiptv.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.example.flexiptv.ui.channels.ChannelsScreen
import com.example.flexiptv.ui.onboarding.OnboardingViewModel

@Composable
fun AppNavigation(
    navController: NavHostController
) {
    // Get the NavigationStateManager using hiltViewModel
    val navigationStateManagerViewModel: NavigationStateManagerViewModel = hiltViewModel()
    // Read from a Hilt-provided view model, so the one instance held here is what every
    // destination below receives.
    val navigationStateManager = navigationStateManagerViewModel.navigationStateManager
    
    // Get the OnboardingViewModel to determine start destination
    val onboardingViewModel: OnboardingViewModel = hiltViewModel()
    // The graph is built once the view model knows the start destination; it does not change
    // afterwards, so the back stack is never rebuilt under the user.
    val startDestination by onboardingViewModel.startDestination.collectAsState()
    
    // While startDestination is null, the elvis operator returns from this composable and no
    // NavHost exists yet; when the flow emits a route, recomposition builds the graph with it.
    NavHost(
        navController = navController,
        startDestination = startDestination ?: return
    ) {
        composable("splash") {
            // Fallback splash screen - redirect to onboarding if reached
            LaunchedEffect(Unit) {
                // Popping splash inclusively removes it from the back stack, so pressing back on
                // onboarding does not reach this redirect again.
                navController.navigate("onboarding") {
                    popUpTo("splash") { inclusive = true }
                }
            }
        }
        
        // Each route factory returns a composable lambda, which is called here with the current
        // animated scope and back stack entry.
        composable("onboarding") { OnboardingRoute(navController)(this, it) }
        
        composable("home") { HomeRoute(navController)(this, it) }
        
        composable("live_tv") { LiveTvRoute(navController)(this, it) }
        
        composable("vod") { VodRoute(navController, navigationStateManager)(this, it) }
        
        composable("series") { SeriesRoute(navController, navigationStateManager)(this, it) }
        
        // Both values are path segments, so a caller must supply a series id and a title to match
        // this route.
        composable(
            route = "series_detail/{seriesId}/{seriesTitle}",
            arguments = listOf(
                navArgument("seriesId", SeriesIdArgument),
                navArgument("seriesTitle", SeriesTitleArgument)
            )
        ) { SeriesDetailRoute(navController, navigationStateManager)(this, it) }
        
        composable(
            route = "movie_detail/{movieId}",
            arguments = listOf(navArgument("movieId", StringArgument))
        ) { MovieDetailDestination(navController, navigationStateManager)(this, it) }
        
        composable(
            route = "fullscreen_player/{channelId}",
            arguments = listOf(navArgument("channelId", StringArgument))
        ) { FullscreenPlayerDestination(navController, navigationStateManager)(this, it) }
        
        // The only destination composed directly rather than through a route factory.
        composable("channels") {
            ChannelsScreen(
                navController = navController
            )
        }
        
        composable("main") { MainDestination(navController)(this, it) }
        
        // This route parses channelId with LongArgument, while fullscreen_player uses
        // StringArgument for an argument of the same name.
        composable(
            route = "player/{channelId}",
            arguments = listOf(navArgument("channelId", LongArgument))
        ) { PlayerDestination(navController)(this, it) }
        
        composable("settings") { SettingsRoute(navController)(this, it) }
    }
}
