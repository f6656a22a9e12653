/*
 * Dagger factory that supplies a media3 Player by calling AppModule's provideExoPlayer with a
 * Context from its provider. Unlike the constructor-based factories, the result passes through
 * checkNotNullFromProvides, so a null from the module method throws instead of entering the graph.
 */
package com.example.flexiptv.di;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import javax.inject.Provider;

import android.content.Context;

import androidx.media3.common.Player;

public final class AppModule_ProvideExoPlayerFactory implements Factory<Player> {
  public final Provider<Context> contextProvider;

  public AppModule_ProvideExoPlayerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Player get() {
    return provideExoPlayer(contextProvider.get());
  }

  public static AppModule_ProvideExoPlayerFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideExoPlayerFactory(contextProvider);
  }

  public static Player provideExoPlayer(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideExoPlayer(context));
  }
}
