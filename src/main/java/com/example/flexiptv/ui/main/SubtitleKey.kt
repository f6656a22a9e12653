/*
 * Turns an item-to-key function into an index-to-key function by applying it to the list entry at
 * that index.
 */
package com.example.flexiptv.ui.main

class SubtitleKey(
    private val content: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return content(items[index])
    }
}
