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

    public ServiceModule_ProvideMediaSessionFactory(Provider provider, Provider provider2) {
        this.contextProvider = provider;
        this.playerProvider = provider2;
    }

    public static ServiceModule_ProvideMediaSessionFactory create(Provider provider, Provider provider2) {
        return new ServiceModule_ProvideMediaSessionFactory(provider, provider2);
    }

    public static MediaSession provideMediaSession(Context context, Player player) {
        // Throws if the module method returns null, so get() never returns null.
        return (MediaSession) Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideMediaSession(context, player));
    }

    @Override
    public MediaSession get() {
        return provideMediaSession((Context) this.contextProvider.get(), (Player) this.playerProvider.get());
    }
}
