/*
 * Renders the series browser for a back-stack entry and turns its callbacks into navigation. An
 * episode click looks up the channel with that id, stores its index among SERIES channels of the
 * same group in NavigationStateManager, then opens the fullscreen player. Viewing details finds
 * the channel by id, cleans its name into a title, and opens the series detail route with the id
 * and the URL-encoded title. Back pops the stack.
 */
package com.example.flexiptv.ui.navigation

import android.net.Uri
import android.util.Log
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.flexiptv.domain.model.ChannelType
import com.example.flexiptv.ui.channels.ChannelsViewModel
import com.example.flexiptv.ui.series.SeriesScreenNew
import com.example.flexiptv.ui.series.cleanSeriesTitle

class SeriesRoute(
    private val controller: NavHostController,
    private val manager: NavigationStateManager
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val owner = LocalViewModelStoreOwner.current
        checkNotNull(owner) { "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner" }
        // The callbacks read channels.value when they run, so they see the list as loaded at the
        // moment of the tap, not when this composable ran.
        val viewModel: ChannelsViewModel = hiltViewModel(viewModelStoreOwner = owner)

        SeriesScreenNew(
            onSeriesClick = { episodeId ->
                val channels = viewModel.channels.value
                // Find the channel that corresponds to the episode ID
                val selectedChannel = channels.find {
                    // A non-numeric id makes toLongOrNull return null, so nothing matches and no
                    // selection is stored, but the player is still opened.
                    it.id == episodeId.toLongOrNull()
                }
                selectedChannel?.let { channel ->
                    val seriesChannels = channels.filter {
                        it.type == ChannelType.SERIES &&
                                it.group == channel.group
                    }
                    // For example, if the group holds SERIES channels with ids 5, 9 and 12 and 9
                    // was tapped, index is 1.
                    val index = seriesChannels.indexOf(channel)
                    manager.setSeriesSelection(index, channel.group, channel)
                    Log.d("AppNavigation", "Stored Series selection: index=$index, group=${channel.group}, channel=${channel.name}")
                }
                // Navigate to the episode player
                controller.navigate("fullscreen_player/$episodeId")
            },
            onViewDetails = { seriesId ->
                // The detail route takes the title of the series whose episode id it gets
                val title = viewModel.channels.value.find { it.id.toString() == seriesId }?.let { cleanSeriesTitle(it.name) }
                controller.navigate("series_detail/$seriesId/${Uri.encode(title)}")
            },
            onBack = { controller.navigateUp() }
        )
    }
}
