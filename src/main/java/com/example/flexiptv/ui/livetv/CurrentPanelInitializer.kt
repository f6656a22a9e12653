/*
 * Creates a new mutable Compose state for the active panel on each call, starting at 0 (Groups).
 */
package com.example.flexiptv.ui.livetv

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Состояние текущей панели (0=Группы, 1=Каналы, 2=Предпросмотр)
 */
internal object CurrentPanelInitializer : () -> MutableState<Int> {
    override fun invoke(): MutableState<Int> = mutableStateOf(0)
}
