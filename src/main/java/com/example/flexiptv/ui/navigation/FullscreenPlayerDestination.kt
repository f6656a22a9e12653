/*
 * Shows the fullscreen player for the channel named by the back stack entry's "channelId" string
 * argument. The id is parsed and passed to PlayerViewModel once for each distinct id. The view
 * model's currentChannel flow decides what is drawn: a centered progress spinner until the flow
 * holds a channel, then the enhanced player screen, whose back action pops the navigation stack.
 */
package com.example.flexiptv.ui.navigation

import android.util.Log
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.flexiptv.ui.player.EnhancedPlayerScreen
import com.example.flexiptv.ui.player.PlayerViewModel

class FullscreenPlayerDestination(private val controller: NavHostController, private val manager: NavigationStateManager) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A missing argument becomes the empty string, which the blank check below treats as
        // nothing to play.
        val channelId: String = entry.arguments?.getString("channelId") ?: ""
        Log.d("AppNavigation", "Opening fullscreen player for channelId: $channelId")
        // The view model is resolved against the current ViewModelStoreOwner, and checkNotNull
        // throws IllegalStateException when none is provided.
        val playerViewModel: PlayerViewModel = hiltViewModel(checkNotNull(
            value = LocalViewModelStoreOwner.current,
            lazyMessage = {
                "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
            }
        ))
        val currentChannel: State<com.example.flexiptv.domain.model.Channel?> = playerViewModel.currentChannel.collectAsState()
        // Start playback of the requested channel; ids that are not numbers are only logged
        LaunchedEffect(key1 = channelId) {
            // The effect is keyed on channelId, so it runs again only when the id changes and not
            // on every recomposition; for example, "123" starts playback of 123L.
            if (!channelId.isBlank()) {
                try {
                    playerViewModel.playChannelById(channelId.toLong())
                } catch (e: NumberFormatException) {
                    Log.e("AppNavigation", "Invalid channelId format: $channelId", e)
                }
            }
        }
        // The channel value itself is not read; it only chooses the screen, so the player appears
        // only once the view model has set currentChannel.
        currentChannel.value?.let {
            EnhancedPlayerScreen(
                navigationStateManager = manager,
                onBackPressed = NavigateUpAction(controller)
            )
        } ?: Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) { CircularProgressIndicator() }
    }
}
