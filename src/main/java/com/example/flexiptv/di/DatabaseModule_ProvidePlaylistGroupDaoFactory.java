/*
 * Dagger factory that yields a PlaylistGroupDao from the AppDatabase through DatabaseModule's
 * providePlaylistGroupDao, following the same database-to-DAO pattern as the other DAO factories.
 * Work happens only when get() runs: the database provider is resolved then, the module method is
 * called, and a null result raises an exception instead of being returned.
 */
package com.example.flexiptv.di;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.example.flexiptv.data.local.room.AppDatabase;
import com.example.flexiptv.data.local.room.PlaylistGroupDao;

public final class DatabaseModule_ProvidePlaylistGroupDaoFactory implements Factory<PlaylistGroupDao> {
  public final Provider<AppDatabase> appDatabaseProvider;

  public DatabaseModule_ProvidePlaylistGroupDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public PlaylistGroupDao get() {
    return providePlaylistGroupDao(appDatabaseProvider.get());
  }

  public static DatabaseModule_ProvidePlaylistGroupDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DatabaseModule_ProvidePlaylistGroupDaoFactory(appDatabaseProvider);
  }

  public static PlaylistGroupDao providePlaylistGroupDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.providePlaylistGroupDao(appDatabase));
  }
}
