package com.example.flexiptv.ui.navigation

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.example.flexiptv.domain.model.ChannelType
import com.example.flexiptv.ui.onboarding.OnboardingViewModel

@Composable
fun AppNavigation(
    navController: NavHostController
) {
    // Get the NavigationStateManager using hiltViewModel
    val navigationStateManagerViewModel: NavigationStateManagerViewModel = hiltViewModel()
    val navigationStateManager = navigationStateManagerViewModel.getNavigationStateManager()
    
    // Get the OnboardingViewModel to determine start destination
    val onboardingViewModel: OnboardingViewModel = hiltViewModel()
    // Collected as state, so the graph's start destination follows the value the onboarding view
    // model emits.
    val startDestination by onboardingViewModel.startDestination.collectAsState()
    
    NavHost(
        navController = navController,
        startDestination = startDestination
    ) {
        composable("splash") {
            // Fallback splash screen - redirect to onboarding if reached
            LaunchedEffect(Unit) {
                navController.navigate("onboarding") {
                    // Removing splash, inclusive, keeps Back from returning to it and firing the
                    // redirect again.
                    popUpTo("splash") { inclusive = true }
                }
            }
        }
        
        composable("onboarding") {
            OnboardingScreen(
                navController = navController
            )
        }
        
        composable("home") {
            HomeScreen(
                navController = navController
            )
        }
        
        composable("live_tv") {
            LiveTvScreen(
                navController = navController
            )
        }
        
        composable("vod") {
            VodScreen(
                navController = navController,
                navigationStateManager = navigationStateManager
            )
        }
        
        composable("series") {
            SeriesScreen(
                navController = navController,
                navigationStateManager = navigationStateManager
            )
        }
        
        composable(
            route = "series_detail/{seriesId}/{seriesTitle}",
            arguments = listOf(
                navArgument("seriesId") { type = NavType.StringType },
                navArgument("seriesTitle") { type = NavType.StringType }
            )
        ) { backStackEntry ->
            SeriesDetailScreen(
                navController = navController,
                navigationStateManager = navigationStateManager
            )
        }
        
        composable(
            route = "movie_detail/{movieId}",
            arguments = listOf(
                navArgument("movieId") { type = NavType.StringType }
            )
        ) { backStackEntry ->
            val movieId = backStackEntry.arguments?.getString("movieId") ?: ""
            // hiltViewModel() here is scoped to this movie_detail back stack entry, not to the
            // graph.
            val channelsViewModel: ChannelsViewModel = hiltViewModel()
            val channels by channelsViewModel.channels.collectAsState()
            // Renders nothing while no channel has this id, for example before the list has
            // loaded. Because channels is collected state, the screen appears once a matching item
            // is emitted.
            val movie = channels.find { it.id == movieId }
            
            // Play stores the selection before navigating, so the list screen can restore it when
            // the user returns.
            if (movie != null) {
                MovieDetailScreen(
                    movie = movie,
                    onPlayClick = {
                        // Remember the selection within its group so the list can restore it on return
                        when (movie.type) {
                            ChannelType.VOD -> {
                                val groupItems = channels.filter {
                                    it.type == ChannelType.VOD && it.group == movie.group
                                }
                                // The index is the position within the same-type, same-group
                                // subset, in channels order. For example, with [VOD A g1, SERIES B
                                // g1, VOD C g1], C gets index 1. indexOf uses equals, so among
                                // equal items the first position wins.
                                val index = groupItems.indexOf(movie)
                                navigationStateManager.setVODSelection(index, movie.group, movie)
                                Log.d(
                                    "AppNavigation",
                                    "Stored Movie Detail selection: index=$index, group=${movie.group}, channel=${movie.name}"
                                )
                            }
                            ChannelType.SERIES -> {
                                val groupItems = channels.filter {
                                    it.type == ChannelType.SERIES && it.group == movie.group
                                }
                                // Same rule as the VOD branch, counting only SERIES items in the
                                // same group.
                                val index = groupItems.indexOf(movie)
                                navigationStateManager.setSeriesSelection(index, movie.group, movie)
                                Log.d(
                                    "AppNavigation",
                                    "Stored Series Detail selection: index=$index, group=${movie.group}, channel=${movie.name}"
                                )
                            }
                            else -> {
                                // Other types store no selection, but playback navigation below
                                // still happens.
                                Log.d("AppNavigation", "Unknown content type for navigation state")
                            }
                        }
                        navController.navigate("fullscreen_player/${movie.id}")
                    },
                    onFavoriteClick = {},
                    onDownloadClick = {},
                    onBackClick = { navController.navigateUp() }
                )
            }
        }
        
        composable(
            route = "fullscreen_player/{channelId}",
            arguments = listOf(
                navArgument("channelId") { type = NavType.StringType }
            )
        ) { backStackEntry ->
            FullscreenPlayerScreen(
                navController = navController,
                navigationStateManager = navigationStateManager
            )
        }
        
        composable("channels") {
            ChannelsScreen(
                navController = navController
            )
        }
        
        composable(
            route = "player/{channelId}",
            arguments = listOf(
                navArgument("channelId") { type = NavType.StringType }
            )
        ) { backStackEntry ->
            PlayerScreen(
                navController = navController
            )
        }
        
        composable("settings") {
            SettingsScreen(ScreenConfig.SETTINGS) {
                navController.navigate("onboarding") {
                    // Settings is popped, inclusive, so Back from onboarding does not return to
                    // settings.
                    popUpTo("settings") { inclusive = true }
                }
            }
        }
    }
}
