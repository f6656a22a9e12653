/*
 * Turns key-down events on the player into actions, and returns true only for keys it consumes so
 * the rest still reach focused controls. What a key does depends on the shared showChannelList and
 * showControls flags. Up and Down move selectedIndex while the list is open and open the list
 * otherwise. Enter plays the selected channel, and Left and Right seek only while the controls are
 * hidden. The selection and visibility states are the same objects that animateToSelectedChannel
 * and scrollToSelectedChannel read and adjust.
 */
package com.example.flexiptv.ui.player

import android.util.Log

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.domain.model.ChannelType
import com.example.flexiptv.ui.navigation.NavigationStateManager

/**
 * Handles remote/keyboard input on the player: channel list navigation, channel selection
 * and seeking. Returns true when the key was consumed.
 */
internal class ChannelKeyHandler(
    private val navigationManager: NavigationStateManager,
    private val viewModel: PlayerViewModel,
    private val showChannelList: MutableState<Boolean>,
    private val sortedChannels: State<List<Channel>>,
    private val selectedIndex: MutableState<Int>,
    private val selectedGroup: State<String?>,
    private val showControls: MutableState<Boolean>,
    private val lastInteraction: MutableState<Long>
) : (KeyEvent) -> Boolean {

    override fun invoke(keyEvent: KeyEvent): Boolean {
        var handled = false
        // Key-up and other event types fall through and return false.
        if (keyEvent.type == KeyEventType.KeyDown) {
            when (keyEvent.key) {
                Key.Enter, Key.DirectionCenter -> {
                    if (showChannelList.value && sortedChannels.value.isNotEmpty()) {
                        val size = sortedChannels.value.size
                        val index = selectedIndex.value
                        // Guards against a stale selectedIndex after the list shrinks, because
                        // animateToSelectedChannel clamps it only asynchronously. An out-of-range
                        // index skips selection and falls through to the controls branch.
                        if (index >= 0 && index < size) {
                            val channel = sortedChannels.value[selectedIndex.value]
                            Log.d("EnhancedPlayerScreen", "\ud83c\udfaf ENTER pressed - selecting channel ${channel.name}")
                            when (channel.type) {
                                ChannelType.LIVE_TV -> navigationManager.setLiveTVSelection(
                                    selectedIndex.value,
                                    selectedGroup.value ?: channel.group,
                                    channel
                                )
                                ChannelType.VOD -> navigationManager.setVODSelection(
                                    selectedIndex.value,
                                    selectedGroup.value ?: channel.group,
                                    channel
                                )
                                ChannelType.SERIES -> navigationManager.setSeriesSelection(
                                    selectedIndex.value,
                                    selectedGroup.value ?: channel.group,
                                    channel
                                )
                                else -> {}
                            }
                            // The list hides after playback starts. The early return skips the
                            // controls branch, so Enter on a valid list item never also reveals
                            // controls.
                            viewModel.playChannelById(channel.id)
                            showChannelList.value = false
                            return true
                        }
                    }
                    // Enter with the controls already shown leaves handled false, so the key
                    // reaches the focused button instead.
                    if (!showControls.value) {
                        showControls.value = true
                        handled = true
                    }
                }
                // Seeking applies only while the controls are hidden. With the controls visible,
                // Left and Right stay unhandled so focus can move between the buttons.
                Key.DirectionLeft -> {
                    if (!showControls.value) {
                        viewModel.seekBackwardAdvanced(30000L)
                        handled = true
                    }
                }
                Key.DirectionRight -> {
                    if (!showControls.value) {
                        viewModel.seekForwardAdvanced(30000L)
                        handled = true
                    }
                }
                Key.DirectionUp -> {
                    if (showChannelList.value && sortedChannels.value.isNotEmpty()) {
                        Log.d("EnhancedPlayerScreen", "\ud83c\udfaf UP in channel list - moving up")
                        // Stops at the first item: from index 0 the selection stays at 0.
                        selectedIndex.value = (selectedIndex.value - 1).coerceAtLeast(0)
                        lastInteraction.value = System.currentTimeMillis()
                    } else {
                        Log.d("EnhancedPlayerScreen", "\ud83c\udfaf UP arrow pressed - showing channel list")
                        showChannelList.value = true
                        lastInteraction.value = System.currentTimeMillis()
                    }
                    handled = true
                }
                Key.DirectionDown -> {
                    if (showChannelList.value && sortedChannels.value.isNotEmpty()) {
                        Log.d("EnhancedPlayerScreen", "\ud83c\udfaf DOWN in channel list - moving down")
                        val next = selectedIndex.value + 1
                        val lastIndex = sortedChannels.value.size - 1
                        // Stops at the last item: with 5 channels and index 4, next is 5, so the
                        // selection stays at 4.
                        selectedIndex.value = if (next > lastIndex) lastIndex else next
                        lastInteraction.value = System.currentTimeMillis()
                        handled = true
                    } else {
                        Log.d("EnhancedPlayerScreen", "\ud83c\udfaf DOWN arrow pressed - showing channel list")
                        showChannelList.value = true
                        lastInteraction.value = System.currentTimeMillis()
                        handled = true
                    }
                }
                // Back is consumed only to close the list. With the list hidden it returns false,
                // so back handling elsewhere runs.
                Key.Back, Key.Escape -> {
                    if (showChannelList.value) {
                        Log.d("EnhancedPlayerScreen", "\ud83c\udfaf BACK pressed - hiding channel list")
                        showChannelList.value = false
                        handled = true
                    }
                }
            }
        }
        return handled
    }
}
