/*
 * Reads the channel held in the shared state each time it is invoked and hands it to one of the
 * two view models according to its type. If the state holds null, nothing is loaded.
 */
package com.example.flexiptv.ui.main

import androidx.compose.runtime.MutableState
import com.example.flexiptv.domain.model.Channel
import com.example.flexiptv.domain.model.ChannelType
import com.example.flexiptv.ui.epg.EPGViewModel
import com.example.flexiptv.ui.subtitles.SubtitlesViewModel

internal class ChannelDataLoader(
    private val channelState: MutableState<Channel?>,
    private val subtitlesViewModel: SubtitlesViewModel,
    private val epgViewModel: EPGViewModel
) : () -> Unit {
    override fun invoke() {
        // VOD channels load subtitles, all others load EPG
        channelState.value?.let { channel ->
            if (channel.type == ChannelType.VOD) {
                subtitlesViewModel.searchSubtitles(channel)
            } else {
                epgViewModel.loadEPGForChannel(channel)
            }
        }
    }
}
