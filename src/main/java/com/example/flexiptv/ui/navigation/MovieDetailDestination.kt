/*
 * Shows detail for the movie whose id arrives as the "movieId" string argument, looked up in
 * ChannelsViewModel's channel list. Play, trailer, favorite and back are handed to separate action
 * objects. The play action also receives the collected channel state, the navigation controller
 * and the state manager.
 */
package com.example.flexiptv.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.ui.channels.ChannelsViewModel
import com.example.flexiptv.ui.vod.MovieDetailScreen

class MovieDetailDestination(private val controller: NavHostController, private val manager: NavigationStateManager) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val movieId: String = entry.arguments?.getString("movieId") ?: ""
        val channelsViewModel: ChannelsViewModel = hiltViewModel(checkNotNull(
            value = LocalViewModelStoreOwner.current,
            lazyMessage = {
                "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
            }
        ))
        val channels: State<List<Channel>> = channelsViewModel.channels.collectAsState()
        // The lookup runs again on each recomposition as channels emits, so the movie appears once
        // a list containing it loads; "42" matches id 42, and a non-numeric id parses to null.
        val movie: Channel? = channels.value.find { it.id == movieId.toLongOrNull() }
        // When no channel matches, this destination draws nothing.
        if (movie != null) {
            MovieDetailScreen(
                movie,
                MovieDetailPlayAction(movie, manager, controller, channels),
                MovieDetailTrailerAction,
                MovieDetailFavoriteAction,
                MovieDetailBackAction(controller)
            )
        }
    }
}
