/*
 * Turns a per-channel span function into an index-based one: each index is resolved to its
 * channel, and span is called with the supplied scope as receiver.
 */
package com.example.flexiptv.ui.channels

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.example.flexiptv.domain.model.Channel

@Suppress("MaxLineLength")
private class GridItemsSpan(
    private val items: List<Channel>,
    private val span: LazyGridItemSpanScope.(Channel) -> GridItemSpan,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span(scope, items[index])
    }
}
