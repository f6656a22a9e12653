/*
 * Gives the key of the program at an index by applying key to it.
 */
package com.example.flexiptv.ui.main

import com.example.flexiptv.data.network.EPGProgram

class EpgKeyByIndex(
    private val key: (Any?) -> Any?,
    private val programs: List<EPGProgram>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        return key(programs[index])
    }
}
