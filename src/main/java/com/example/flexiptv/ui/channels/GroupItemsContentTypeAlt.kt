package com.example.flexiptv.ui.channels

/**
 * Same index-to-item mapping as GroupItemsContentType, under a separate type.
 */
@Suppress("MaxLineLength")
private class GroupItemsContentTypeAlt<T>(
    private val items: List<T>,
    private val content: (T) -> Any?,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return content(items[index])
    }
}
