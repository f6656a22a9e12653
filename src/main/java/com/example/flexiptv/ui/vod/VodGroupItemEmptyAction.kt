/*
 * A single shared no-argument action that does nothing when invoked.
 */
package com.example.flexiptv.ui.vod

private object VodGroupItemEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
