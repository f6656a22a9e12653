/*
 * Wraps a no-argument callback in a function object that forwards every call unchanged.
 */
package com.example.flexiptv.ui.main

internal class MiniPlayerCallback(
    private val callback: () -> Unit
) : () -> Unit {
    override fun invoke() {
        callback()
    }
}
