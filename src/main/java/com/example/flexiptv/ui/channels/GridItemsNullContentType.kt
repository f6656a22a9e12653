package com.example.flexiptv.ui.channels

/**
 * Returns null as the content type of every item, whatever it is.
 */
@Suppress("MaxLineLength")
internal object GridItemsNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
