/*
 * A function that ignores its argument and returns null for any input.
 */
package com.example.flexiptv.ui.main

object NullContentType : (Any?) -> Any? {
    override fun invoke(@Suppress("UNUSED_PARAMETER") index: Any?): Any? {
        return null
    }
}
