package com.example.flexiptv.ui.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

/**
 * Disposable effect for PlayerScreen — nothing is cleaned up on dispose.
 */
internal object PlayerDisposeEffect : (DisposableEffectScope) -> DisposableEffectResult {
    /**
     * Returns a new no-op result on every call; the scope is ignored.
     */
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult = NoOpDisposable()
}
