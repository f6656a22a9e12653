/*
 * Top-level Compose content, wrapping the full-screen surface in FlexIPTVTheme.
 */
package com.example.flexiptv.ui

import androidx.compose.runtime.Composable

import com.example.flexiptv.ui.theme.FlexIPTVTheme

@Composable
public fun MainActivityContent() {
    FlexIPTVTheme(content = { MainActivitySurface() })
  }
