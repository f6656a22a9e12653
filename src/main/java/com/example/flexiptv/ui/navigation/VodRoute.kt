/*
 * Renders the VOD browser for a back-stack entry and maps its callbacks to navigation. Playing a
 * movie finds the channel whose id matches, saves its index among VOD channels of the same group
 * in NavigationStateManager, and then opens the fullscreen player. Clicking a movie opens its
 * detail route without storing any selection. Back pops the stack.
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
import com.example.flexiptv.ui.vod.VODScreenNew

class VodRoute(
    private val controller: NavHostController,
    private val manager: NavigationStateManager
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val owner = LocalViewModelStoreOwner.current
        checkNotNull(owner) { "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner" }
        val viewModel: ChannelsViewModel = hiltViewModel(viewModelStoreOwner = owner)

        VODScreenNew(
            onMoviePlay = { movieId ->
                val channels = viewModel.channels.value
                val selectedChannel = channels.find { it.id == movieId.toLongOrNull() }
                selectedChannel?.let { channel ->
                    val vodChannels = channels.filter { it.type == ChannelType.VOD && it.group == channel.group }
                    // For example, with VOD ids 3, 7 and 8 in the group and 8 played, index is 2.
                    // It is -1 if the matched channel is not VOD.
                    val index = vodChannels.indexOf(channel)
                    // Runs before navigate, and only when a channel matched; a failed lookup makes
                    // no call on the manager.
                    manager.setVODSelection(index, channel.group, channel)
                    Log.d("AppNavigation", "Stored VOD selection: index=$index, group=${channel.group}, channel=${channel.name}")
                }
                controller.navigate("fullscreen_player/$movieId")
            },
            onMovieClick = { movieId ->
                controller.navigate("movie_detail/$movieId")
            },
            onBack = { controller.navigateUp() }
        )
    }
}
