/*
 * Gives screens an injected NavigationStateManager through a public property of this Hilt
 * ViewModel.
 */
package com.example.flexiptv.ui.navigation

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class NavigationStateManagerViewModel @Inject constructor(
    val navigationStateManager: NavigationStateManager
) : ViewModel()
