/*
 * Sets PlaybackService's player and mediaSession fields from two providers. injectMembers pulls
 * the player first and then the media session, and passes each to a static setter that can also be
 * called on its own.
 */
package com.example.flexiptv.player;

import androidx.media3.common.Player;
import androidx.media3.session.MediaSession;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlaybackService_MembersInjector implements MembersInjector<PlaybackService> {
    public final Provider mediaSessionProvider;
    public final Provider playerProvider;

    /**
     * The parameter order is player and then media session, the reverse of the field declarations;
     * create takes them in the same order.
     */
    public PlaybackService_MembersInjector(Provider playerProvider, Provider mediaSessionProvider) {
        this.playerProvider = playerProvider;
        this.mediaSessionProvider = mediaSessionProvider;
    }

    public static MembersInjector<PlaybackService> create(Provider playerProvider, Provider mediaSessionProvider) {
        return new PlaybackService_MembersInjector(playerProvider, mediaSessionProvider);
    }

    /**
     * Each call asks both providers again, so any scoping of the instances is up to the providers
     * themselves.
     */
    public void injectMembers(PlaybackService instance) {
        injectPlayer(instance, (Player) this.playerProvider.get());
        injectMediaSession(instance, (MediaSession) this.mediaSessionProvider.get());
    }

    public static void injectPlayer(PlaybackService instance, Player player) {
        instance.player = player;
    }

    public static void injectMediaSession(PlaybackService instance, MediaSession mediaSession) {
        instance.mediaSession = mediaSession;
    }
}
