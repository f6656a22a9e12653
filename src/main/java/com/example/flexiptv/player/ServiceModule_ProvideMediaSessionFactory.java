/*
 * Builds a MediaSession on demand. get reads a context and a player from its providers, hands them
 * to ServiceModule.INSTANCE.provideMediaSession, and checks the result for null before returning
 * it.
 */
package com.example.flexiptv.player;

import android.content.Context;

import androidx.media3.common.Player;
import androidx.media3.session.MediaSession;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvideMediaSessionFactory implements Factory {
    public final Provider contextProvider;
    public final Provider playerProvider;

    public ServiceModule_ProvideMediaSessionFactory(Provider contextProvider, Provider playerProvider) {
        this.contextProvider = contextProvider;
        this.playerProvider = playerProvider;
    }

    public static ServiceModule_ProvideMediaSessionFactory create(Provider contextProvider, Provider playerProvider) {
        return new ServiceModule_ProvideMediaSessionFactory(contextProvider, playerProvider);
    }

    public static MediaSession provideMediaSession(Context context, Player player) {
        // checkNotNullFromProvides throws if the module method returns null, so a caller of get
        // never receives a null session.
        return (MediaSession) Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideMediaSession(context, player));
    }

    @Override
    public MediaSession get() {
        // Nothing is cached here, so every get call runs the module method again with freshly
        // provided arguments.
        return provideMediaSession((Context) this.contextProvider.get(), (Player) this.playerProvider.get());
    }
}
