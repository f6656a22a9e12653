/*
 * Handles a tap on a channel in the list. It logs the tap, stores the current wall-clock time in
 * the click-time state, starts that channel through the view model by its id, and then hides the
 * panel.
 */
package com.example.flexiptv.ui.player

import android.util.Log
import androidx.compose.runtime.MutableState
import com.example.flexiptv.domain.model.Channel

class ChannelClickAction(
    val channel: Channel,
    val viewModel: PlayerViewModel,
    val clickTimeState: MutableState<Long>,
    val panelState: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        Log.d("EnhancedPlayerScreen", "🎯 Channel clicked: ${channel.name}")
        setLastClickTime(clickTimeState, System.currentTimeMillis())
        viewModel.playChannelById(channel.id)

        setPanelVisible(panelState, false)
    }
}
