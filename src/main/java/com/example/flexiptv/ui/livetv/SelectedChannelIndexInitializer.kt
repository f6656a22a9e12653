/*
 * Creates a new mutable Compose state for the channel index on each call, starting at 0.
 */
package com.example.flexiptv.ui.livetv

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Индекс выбранного канала в списке
 */
internal object SelectedChannelIndexInitializer : () -> MutableState<Int> {
    override fun invoke(): MutableState<Int> = mutableStateOf(0)
}
