/*
 * Returns null for any input, giving every channel row the same content type.
 */
package com.example.flexiptv.ui.main

@Suppress("UNUSED_PARAMETER")
object ChannelsNoKeyContentType : (Any?) -> Any? {
    override operator fun invoke(_any: Any?): Nothing? = null
}
