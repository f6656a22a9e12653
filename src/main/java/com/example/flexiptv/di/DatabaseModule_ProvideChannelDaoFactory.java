/*
 * Dagger factory that derives a ChannelDao from an AppDatabase by calling DatabaseModule's
 * provideChannelDao. get() resolves the database provider each time and passes the database in.
 * The returned DAO is null-checked, so a module method returning null throws here instead of
 * handing null to the DAO's consumers.
 */
package com.example.flexiptv.di;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.example.flexiptv.data.local.room.AppDatabase;
import com.example.flexiptv.data.local.room.ChannelDao;

public final class DatabaseModule_ProvideChannelDaoFactory implements Factory<ChannelDao> {
  public final Provider<AppDatabase> appDatabaseProvider;

  public DatabaseModule_ProvideChannelDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public ChannelDao get() {
    return provideChannelDao(appDatabaseProvider.get());
  }

  public static DatabaseModule_ProvideChannelDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new DatabaseModule_ProvideChannelDaoFactory(appDatabaseProvider);
  }

  public static ChannelDao provideChannelDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideChannelDao(appDatabase));
  }
}
