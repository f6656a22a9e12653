/*
 * Focus-change listener for the series header that ignores every focus state.
 */
package com.example.flexiptv.ui.series

import androidx.compose.ui.focus.FocusState

internal object SeriesHeaderFocusChanged : (FocusState) -> Unit {
    override fun invoke(state: FocusState) = Unit
}
