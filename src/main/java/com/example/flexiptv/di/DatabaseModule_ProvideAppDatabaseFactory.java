/*
 * Dagger factory that obtains the Room AppDatabase from DatabaseModule's provideAppDatabase, given
 * a Context resolved at get() time, and null-checks the module result before returning it. Each
 * DAO factory in this package takes a Provider<AppDatabase>, so this is the first link in the
 * chain that yields ChannelDao, HistoryDao, PlaylistDao and PlaylistGroupDao.
 */
package com.example.flexiptv.di;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import javax.inject.Provider;

import android.content.Context;

import com.example.flexiptv.data.local.room.AppDatabase;

public final class DatabaseModule_ProvideAppDatabaseFactory implements Factory<AppDatabase> {
  public final Provider<Context> contextProvider;

  public DatabaseModule_ProvideAppDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppDatabase get() {
    return provideAppDatabase(contextProvider.get());
  }

  public static DatabaseModule_ProvideAppDatabaseFactory create(
      Provider<Context> contextProvider) {
    return new DatabaseModule_ProvideAppDatabaseFactory(contextProvider);
  }

  public static AppDatabase provideAppDatabase(Context context) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideAppDatabase(context));
  }
}
