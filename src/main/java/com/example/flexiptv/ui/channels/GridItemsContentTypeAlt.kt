package com.example.flexiptv.ui.channels

/**
 * Same index-to-item mapping as GridItemsContentType, for any element type.
 */
@Suppress("MaxLineLength")
private class GridItemsContentTypeAlt<T>(
    private val items: List<T>,
    private val content: (T) -> Any?,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return content(items[index])
    }
}
