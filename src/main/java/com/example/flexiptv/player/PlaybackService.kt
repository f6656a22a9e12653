/*
 * Runs the playback service: Hilt injects the player and the session, every connecting controller
 * receives that one session, and teardown releases the player before the session.
 */
package com.example.flexiptv.player

import androidx.media3.common.Player
import androidx.media3.session.MediaSession

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

@AndroidEntryPoint
class PlaybackService : Hilt_PlaybackService() {
    @Inject
    lateinit var player: Player

    @Inject
    lateinit var mediaSession: MediaSession

    override fun onCreate() {
        super.onCreate()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession {
        return mediaSession
    }

    override fun onDestroy() {
        // Inside run, player is the session's own player
        mediaSession.run {
            // Release the player first, then the session wrapping it; super.onDestroy runs last,
            // after both.
            player.release()
            release()
        }
        super.onDestroy()
    }
}
