/*
 * A focus callback that by default passes state and each focus change's isFocused flag to
 * setSearchFocused; passing onEvent replaces this.
 */
package com.example.flexiptv.ui.channels

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

@Suppress("LambdaParameterEventTrailing", "MaxLineLength")
internal class SearchFocusListener(
    private val state: MutableState<Boolean>,
    val onEvent: (FocusState) -> Unit = { setSearchFocused(state, it.isFocused) },
) : (FocusState) -> Unit {
    override fun invoke(it: FocusState) {
        return onEvent(it)
    }
}
