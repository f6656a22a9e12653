/*
 * Gives the content type of the program at an index by applying contentType to it.
 */
package com.example.flexiptv.ui.main

import com.example.flexiptv.data.network.EPGProgram

class EpgContentTypeByIndex(
    private val contentType: (Any?) -> Any?,
    private val programs: List<EPGProgram>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        return contentType(programs[index])
    }
}
