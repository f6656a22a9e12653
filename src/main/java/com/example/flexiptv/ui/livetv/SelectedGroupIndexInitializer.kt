package com.example.flexiptv.ui.livetv

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Индекс выбранной группы в списке групп
 */
internal object SelectedGroupIndexInitializer : () -> MutableState<Int> {
    /**
     * Starts at the first group. UP never moves it below 0.
     */
    override fun invoke(): MutableState<Int> = mutableStateOf(0)
}
