/*
 * Copies the player's position and duration into Compose state once per second, looping until the
 * calling coroutine is cancelled during its delay.
 */
package com.example.flexiptv.ui.player

/** Poll player position/duration — updates every second. */
internal suspend fun pollPlayerPosition(
    player: androidx.media3.common.Player,
    position: androidx.compose.runtime.MutableState<Long>,
    duration: androidx.compose.runtime.MutableState<Long>,
) {
    while (true) {
        // While the duration is not positive, for example when it is still unknown, both values
        // are reported as zero.
        position.value = if (player.duration > 0) player.currentPosition else 0L
        duration.value = if (player.duration > 0) player.duration else 0L
        kotlinx.coroutines.delay(1000)
    }
}
