/*
 * Turns an item-based function into an index-based one by first looking up the list entry at that
 * index.
 */
package com.example.flexiptv.ui.main

class SubtitleContentType(
    private val content: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return content(items[index])
    }
}
