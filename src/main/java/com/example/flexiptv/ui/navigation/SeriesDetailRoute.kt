/*
 * Renders the series detail screen for a back-stack entry, reading the series id and title from
 * its arguments and getting a ChannelsViewModel through the current ViewModelStoreOwner. On an
 * episode click, the episode id is matched against the loaded channels. The match's position among
 * its group's SERIES channels is saved in NavigationStateManager before the movie detail route for
 * that id is opened.
 */
package com.example.flexiptv.ui.navigation

import android.util.Log
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.flexiptv.domain.model.ChannelType
import com.example.flexiptv.ui.channels.ChannelsViewModel
import com.example.flexiptv.ui.series.SeriesDetailScreen

class SeriesDetailRoute(
    private val controller: NavHostController,
    private val manager: NavigationStateManager
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // A missing arguments bundle or key gives an empty string instead of null, so the screen
        // always receives non-null values.
        val seriesId = backStackEntry.arguments?.getString("seriesId") ?: ""
        val seriesTitle = backStackEntry.arguments?.getString("seriesTitle") ?: ""
        val owner = LocalViewModelStoreOwner.current
        // Throws IllegalStateException when no owner is in scope, because hiltViewModel needs one
        // to scope the ViewModel.
        checkNotNull(owner) { "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner" }
        val viewModel: ChannelsViewModel = hiltViewModel(viewModelStoreOwner = owner)

        SeriesDetailScreen(
            seriesId = seriesId,
            seriesTitle = seriesTitle,
            onEpisodeClick = { episode ->
                val channels = viewModel.channels.value
                // Find the corresponding channel for this episode
                val selectedChannel = channels.find { it.id == episode.id.toLongOrNull() }
                selectedChannel?.let { channel ->
                    val seriesChannels = channels.filter {
                        it.type == ChannelType.SERIES &&
                                it.group == channel.group
                    }
                    // indexOf gives -1 when the matched channel is not itself SERIES, since the
                    // filter then leaves it out.
                    val index = seriesChannels.indexOf(channel)
                    manager.setSeriesSelection(index, channel.group, channel)
                    Log.d("AppNavigation", "Stored Series Detail selection: index=$index, group=${channel.group}, channel=${channel.name}")
                }
                controller.navigate("movie_detail/${episode.id}")
            },
            onBack = { controller.navigateUp() }
        )
    }
}
