/*
 * Returns null for any input, giving every group row the same content type.
 */
package com.example.flexiptv.ui.main

@Suppress("UNUSED_PARAMETER")
object GroupsNoKeyContentType : (Any?) -> Any? {
    override operator fun invoke(_any: Any?): Nothing? = null
}
