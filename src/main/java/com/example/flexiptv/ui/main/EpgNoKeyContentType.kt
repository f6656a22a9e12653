/*
 * Returns null for any input, giving every program row the same content type.
 */
package com.example.flexiptv.ui.main

@Suppress("UNUSED_PARAMETER")
object EpgNoKeyContentType : (Any?) -> Any? {
    override operator fun invoke(_any: Any?): Nothing? = null
}
