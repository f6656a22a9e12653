/*
 * Fills the screen with a TV Surface whose BoxScope content is the navigation host.
 */
package com.example.flexiptv.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.tv.material3.Surface

@Composable
public fun MainActivitySurface() {
      Surface(
        modifier = Modifier.fillMaxSize(),
        content = { MainActivityNavigation() }
      )
    }
