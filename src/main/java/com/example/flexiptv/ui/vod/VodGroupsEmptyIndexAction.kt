/*
 * A single shared action that takes an index, ignores it, and does nothing.
 */
package com.example.flexiptv.ui.vod

private object VodGroupsEmptyIndexAction : (Int) -> Unit {
    override fun invoke(index: Int) = Unit
}
