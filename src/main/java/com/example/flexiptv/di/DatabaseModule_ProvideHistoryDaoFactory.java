/*
 * Dagger factory that obtains a HistoryDao from the AppDatabase through DatabaseModule's
 * provideHistoryDao. The database is resolved from its provider on each get(), so the DAO comes
 * from whichever database instance that provider returns, and checkNotNullFromProvides turns a
 * null module result into an immediate exception.
 */
package com.example.flexiptv.di;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.example.flexiptv.data.local.room.AppDatabase;
import com.example.flexiptv.data.local.room.HistoryDao;

public final class DatabaseModule_ProvideHistoryDaoFactory implements Factory<HistoryDao> {
  public final Provider<AppDatabase> appDatabaseProvider;

  public DatabaseModule_ProvideHistoryDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public HistoryDao get() {
    return provideHistoryDao(appDatabaseProvider.get());
  }

  public static DatabaseModule_ProvideHistoryDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DatabaseModule_ProvideHistoryDaoFactory(appDatabaseProvider);
  }

  public static HistoryDao provideHistoryDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideHistoryDao(appDatabase));
  }
}
