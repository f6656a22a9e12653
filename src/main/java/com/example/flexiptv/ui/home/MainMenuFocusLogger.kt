package com.example.flexiptv.ui.home

import android.util.Log
import androidx.compose.ui.focus.FocusState

/** Focus logging for main menu item debugging */
internal val mainMenuFocusLogger: (FocusState) -> Unit = { focusState ->
    Log.d("HomeScreen", "Focus changed: isFocused=${focusState.isFocused}, hasFocus=${focusState.hasFocus}")
}
