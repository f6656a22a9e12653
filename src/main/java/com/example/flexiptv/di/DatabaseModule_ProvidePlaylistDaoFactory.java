/*
 * Dagger factory that yields a PlaylistDao by handing the database from its provider to
 * DatabaseModule's providePlaylistDao. The static providePlaylistDao can also be called directly
 * with an AppDatabase; both paths apply the same non-null check, so callers of this factory never
 * receive null.
 */
package com.example.flexiptv.di;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.example.flexiptv.data.local.room.AppDatabase;
import com.example.flexiptv.data.local.room.PlaylistDao;

public final class DatabaseModule_ProvidePlaylistDaoFactory implements Factory<PlaylistDao> {
  public final Provider<AppDatabase> appDatabaseProvider;

  public DatabaseModule_ProvidePlaylistDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public PlaylistDao get() {
    return providePlaylistDao(appDatabaseProvider.get());
  }

  public static DatabaseModule_ProvidePlaylistDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DatabaseModule_ProvidePlaylistDaoFactory(appDatabaseProvider);
  }

  public static PlaylistDao providePlaylistDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.providePlaylistDao(appDatabase));
  }
}
