package com.example.flexiptv.ui.onboarding

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Helper flow that maps every emitted playlist list to the "home" destination.
 */
internal fun <T> Flow<List<T>>.emptyListToSpecialHome(): Flow<String> = map { "home" }
