/*
 * A text-field decoration that shows a gray placeholder while query is empty and always renders
 * the inner field after it.
 */
package com.example.flexiptv.ui.channels

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

@Suppress("MaxLineLength")
internal class SearchFieldDecoration(
    private val query: String,
) : @Composable (@Composable () -> Unit) -> Unit {
    @Composable
    override fun invoke(innerTextField: @Composable () -> Unit) {
        // Any non-empty query, even whitespace, hides the placeholder.
        if (query.isEmpty()) Text(text = "Search channels...", color = Color.Gray, fontSize = 16.sp)
        innerTextField()
    }
}
