package com.example.flexiptv.ui.channels

/**
 * Returns null as the key for every item, whatever the item is.
 */
@Suppress("MaxLineLength")
internal object GridItemsNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
