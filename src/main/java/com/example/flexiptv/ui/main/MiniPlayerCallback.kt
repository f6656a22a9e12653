package com.example.flexiptv.ui.main

/**
 * Forwards each call to the wrapped callback unchanged.
 */
private class MiniPlayerCallback(
    private val callback: () -> Unit
) : () -> Unit {
    override fun invoke() {
        callback()
    }
}
