/*
 * Runs as the player's back handler. Before calling onBack, it stores where the current channel
 * sits in the sorted list and which group is active. It stores these in the navigation manager
 * slot for the channel's type and in the view model, so the previous screen can restore its
 * selection.
 */
package com.example.flexiptv.ui.player

import android.util.Log

import androidx.compose.runtime.State

import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.domain.model.ChannelType
import com.example.flexiptv.ui.navigation.NavigationStateManager

/**
 * Remembers the playing channel's position for the previous screen, then navigates back.
 */
internal class BackPressAction(
    private val onBack: () -> Unit,
    private val currentChannel: State<Channel?>,
    private val navigationManager: NavigationStateManager,
    private val viewModel: PlayerViewModel,
    private val sortedChannels: State<List<Channel>>,
    private val selectedGroup: State<String?>
) : () -> Unit {

    override fun invoke() {
        val channel = currentChannel.value
        if (channel != null) {
            Log.d(
                "EnhancedPlayerScreen",
                "\ud83c\udfaf Back pressed - updating last selected channel: " + channel.name
            )
            val found = sortedChannels.value.indexOfFirst { it.id == channel.id }
            // A channel missing from the sorted list, for example one outside the shown group, is
            // stored at index 0 rather than -1. When no group is selected, the channel's own group
            // is used.
            val index = if (found >= 0) found else 0
            when (channel.type) {
                ChannelType.LIVE_TV -> {
                    navigationManager.setLiveTVSelection(index, selectedGroup.value ?: channel.group, channel)
                    viewModel.setLastSelectedIndex(index, selectedGroup.value ?: channel.group)
                }
                ChannelType.VOD -> {
                    navigationManager.setVODSelection(index, selectedGroup.value ?: channel.group, channel)
                    viewModel.setLastSelectedIndex(index, selectedGroup.value ?: channel.group)
                }
                ChannelType.SERIES -> {
                    navigationManager.setSeriesSelection(index, selectedGroup.value ?: channel.group, channel)
                    viewModel.setLastSelectedIndex(index, selectedGroup.value ?: channel.group)
                }
                else -> {}
            }
        }
        // Runs every time, whether the channel is null or its type is not one of the three saved
        // cases.
        onBack()
    }
}
