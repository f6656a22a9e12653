package com.example.flexiptv.ui.navigation

import android.util.Log
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.domain.model.ChannelType

/**
 * Play on the movie detail screen: stores the selection before navigating, so the list screen can
 * restore it when the user returns.
 */
class MovieDetailPlayAction(
    private val movie: Channel,
    private val manager: NavigationStateManager,
    private val controller: NavHostController,
    private val channels: State<List<Channel>>
) : () -> Unit {
    override fun invoke() {
        // Remember the selection within its group so the list can restore it on return
        when (movie.type) {
            ChannelType.VOD -> {
                val groupItems = channels.value.filter {
                    it.type == ChannelType.VOD && it.group == movie.group
                }
                // The index is the position within the same-type, same-group
                // subset, in channels order. For example, with [VOD A g1, SERIES B
                // g1, VOD C g1], C gets index 1. indexOf uses equals, so among
                // equal items the first position wins.
                val index = groupItems.indexOf(movie)
                manager.setVODSelection(index, movie.group, movie)
                Log.d(
                    "AppNavigation",
                    "Stored Movie Detail selection: index=$index, group=${movie.group}, channel=${movie.name}"
                )
            }
            ChannelType.SERIES -> {
                val groupItems = channels.value.filter {
                    it.type == ChannelType.SERIES && it.group == movie.group
                }
                // Same rule as the VOD branch, counting only SERIES items in the
                // same group.
                val index = groupItems.indexOf(movie)
                manager.setSeriesSelection(index, movie.group, movie)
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
        controller.navigate("fullscreen_player/${movie.id}")
    }
}

/** Trailer: does nothing. */
object MovieDetailTrailerAction : () -> Unit {
    override fun invoke() {}
}

/** Favourite: does nothing. */
object MovieDetailFavoriteAction : () -> Unit {
    override fun invoke() {}
}

class MovieDetailBackAction(private val controller: NavHostController) : () -> Unit {
    override fun invoke() {
        controller.navigateUp()
    }
}
