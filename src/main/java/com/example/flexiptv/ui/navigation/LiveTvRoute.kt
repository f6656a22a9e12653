/*
 * Builds the live TV screen and decides where a played channel goes. It looks the ID string up in
 * the channels the ChannelsViewModel holds at that moment, and the channel's type picks the
 * destination. VOD opens a detail page, and live TV records the last played channel before opening
 * the player. Anything unresolved falls back to the player.
 */
package com.example.flexiptv.ui.navigation

import android.util.Log
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.flexiptv.domain.model.ChannelType
import com.example.flexiptv.ui.channels.ChannelsViewModel
import com.example.flexiptv.ui.livetv.LiveTVScreen

class LiveTvRoute(private val controller: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Keyed by no argument, so the lookup below sees whatever list this view model has loaded;
        // an empty list means no match.
        val channelsVm: ChannelsViewModel = hiltViewModel()
        
        LiveTVScreen(
            onChannelPlay = { channelId ->
                // Find the channel by ID to determine its type
                Log.d("AppNavigation", "Channel play requested with channelId: $channelId")
                
                val channel = channelsVm.channels.value.find { it.id == channelId.toLongOrNull() }
                Log.d("AppNavigation", "Found channel: ${channel?.name}, Type: ${channel?.type}")
                
                when (channel?.type) {
                    ChannelType.VOD -> {
                        // For VOD channels, navigate to movie detail
                        Log.d("AppNavigation", "VOD channel detected, navigating to movie detail with ID: $channelId")
                        controller.navigate("movie_detail/$channelId")
                    }
                    ChannelType.LIVE_TV -> {
                        // For Live TV channels, track and navigate to fullscreen player
                        Log.d("AppNavigation", "Live TV channel detected, navigating to fullscreen player with ID: $channelId")
                        // A match requires the parse to succeed, so this branch always has the
                        // real ID. The last played channel is stored before navigate so it is set
                        // before the player screen starts.
                        channelsVm.setLastPlayedChannel(channelId.toLongOrNull() ?: 0L)
                        controller.navigate("fullscreen_player/$channelId")
                    }
                    else -> {
                        // Default to fullscreen player for unknown types
                        Log.e("AppNavigation", "Channel with ID $channelId not found or has unknown type, defaulting to fullscreen player.")
                        // Covers a null channel, whether not loaded, not found or unparseable, and
                        // any type other than the two above. The raw string is passed through
                        // unchanged.
                        controller.navigate("fullscreen_player/$channelId")
                    }
                }
            },
            onBack = {
                // Navigate to home and remove the live TV screen from the back stack
                controller.navigate("home") {
                    // Removes live_tv and anything above it, then pushes a new home entry. Entries
                    // below live_tv are kept.
                    popUpTo("live_tv") { inclusive = true }
                }
            },
            onOpenSettings = { controller.navigate("settings") }
        )
    }
}
