/*
 * Looks up the element at each index in items and returns its content type from the given
 * function.
 */
package com.example.flexiptv.ui.channels

@Suppress("MaxLineLength")
internal class GroupItemsContentType<T>(
    private val items: List<T>,
    private val contentType: (T) -> Any?,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
