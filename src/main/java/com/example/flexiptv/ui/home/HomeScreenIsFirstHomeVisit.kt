package com.example.flexiptv.ui.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** Track if this is the first visit to home screen */
internal val homeScreenIsFirstHomeVisit: () -> MutableState<Boolean> = { mutableStateOf(true) }
