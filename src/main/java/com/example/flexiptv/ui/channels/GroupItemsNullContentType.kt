package com.example.flexiptv.ui.channels

/**
 * Supplies null as the content type of every group item.
 */
@Suppress("MaxLineLength")
internal object GroupItemsNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
