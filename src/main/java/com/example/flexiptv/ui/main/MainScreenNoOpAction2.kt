package com.example.flexiptv.ui.main

/**
 * A single shared instance that does nothing when invoked.
 */
internal object MainScreenNoOpAction2 : () -> Unit {
    override operator fun invoke() {}
}
