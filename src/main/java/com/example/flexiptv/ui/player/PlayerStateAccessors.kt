package com.example.flexiptv.ui.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.flexiptv.domain.model.Channel

// Reads and writes of the player screens' states, as the action classes call them.
internal fun channelsOf(state: State<List<Channel>>): List<Channel> = state.value
internal fun selectedIndexOf(state: State<Int>): Int = state.value
internal fun selectedChannelOf(state: State<Channel?>): Channel? = state.value
internal fun isLoading(state: State<Boolean>): Boolean = state.value
internal fun setSelectedIndex(state: MutableState<Int>, index: Int) { state.value = index }
internal fun setLastClickTime(state: MutableState<Long>, time: Long) { state.value = time }
internal fun setPanelVisible(state: MutableState<Boolean>, visible: Boolean) { state.value = visible }
internal fun setSubtitleMenuVisible(state: MutableState<Boolean>, visible: Boolean) { state.value = visible }
internal fun setSourcesMenuVisible(state: MutableState<Boolean>, visible: Boolean) { state.value = visible }
