package com.example.flexiptv.ui.channels

/**
 * Supplies null as the key of every group item.
 */
@Suppress("MaxLineLength")
internal object GroupItemsNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
