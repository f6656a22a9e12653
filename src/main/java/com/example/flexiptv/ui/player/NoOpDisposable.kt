/*
 * Supplies a disposal result whose dispose call does nothing at all.
 */
package com.example.flexiptv.ui.player

import androidx.compose.runtime.DisposableEffectResult

/** No-op DisposableEffectResult. */
internal class NoOpDisposable : DisposableEffectResult {
    override fun dispose() { }
}
