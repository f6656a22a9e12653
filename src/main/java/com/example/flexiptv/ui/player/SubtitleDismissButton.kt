/*
 * A text button labeled Close that calls the given dismiss callback when it is clicked.
 */
package com.example.flexiptv.ui.player

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
internal fun SubtitleDismissButton(onDismiss: () -> Unit) = TextButton(
    onClick = onDismiss,
    content = { Text("Close") }
)
