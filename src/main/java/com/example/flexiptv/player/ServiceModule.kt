/*
 * Tells Hilt how to build the MediaSession for the service component, wrapping the injected Player
 * and pointing its session activity at MainActivity.
 */
package com.example.flexiptv.player

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.media3.common.Player
import androidx.media3.session.MediaSession

import com.example.flexiptv.ui.MainActivity

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ServiceComponent
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.scopes.ServiceScoped

@Module
@InstallIn(ServiceComponent::class)
object ServiceModule {

    /**
     * Service-scoped, so each service instance builds one session and reuses it for every
     * injection.
     */
    @ServiceScoped
    @Provides
    fun provideMediaSession(
        @ApplicationContext context: Context,
        player: Player
    ): MediaSession {
        val sessionIntent = Intent(context, MainActivity::class.java)
        // FLAG_IMMUTABLE lets controllers launch MainActivity but not alter the intent.
        val sessionActivityPendingIntent = PendingIntent.getActivity(
            context, 0, sessionIntent, PendingIntent.FLAG_IMMUTABLE
        )

        return MediaSession.Builder(context, player)
            .setSessionActivity(sessionActivityPendingIntent)
            .build()
    }
}
