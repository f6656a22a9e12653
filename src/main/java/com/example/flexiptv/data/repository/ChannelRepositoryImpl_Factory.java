/*
 * Dagger factory for ChannelRepositoryImpl, which combines the ChannelDao with SettingsDataStore.
 * get() resolves the DAO provider first and the settings provider second, then newInstance passes
 * them to the constructor in that same order. RepositoryModule binds ChannelRepository to
 * ChannelRepositoryImpl, so requests for the interface are met by this implementation type.
 */
package com.example.flexiptv.data.repository;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.example.flexiptv.data.local.datastore.SettingsDataStore;
import com.example.flexiptv.data.local.room.ChannelDao;

public final class ChannelRepositoryImpl_Factory implements Factory<ChannelRepositoryImpl> {
  public final Provider<ChannelDao> channelDaoProvider;

  public final Provider<SettingsDataStore> settingsDataStoreProvider;

  public ChannelRepositoryImpl_Factory(Provider<ChannelDao> channelDaoProvider,
      Provider<SettingsDataStore> settingsDataStoreProvider) {
    this.channelDaoProvider = channelDaoProvider;
    this.settingsDataStoreProvider = settingsDataStoreProvider;
  }

  @Override
  public ChannelRepositoryImpl get() {
    return newInstance(channelDaoProvider.get(), settingsDataStoreProvider.get());
  }

  public static ChannelRepositoryImpl_Factory create(Provider<ChannelDao> channelDaoProvider,
      Provider<SettingsDataStore> settingsDataStoreProvider) {
    return new ChannelRepositoryImpl_Factory(channelDaoProvider, settingsDataStoreProvider);
  }

  /**
   * The argument order must match the ChannelRepositoryImpl constructor; the two parameters have
   * distinct types, so a swap fails to compile.
   */
  public static ChannelRepositoryImpl newInstance(ChannelDao channelDao,
      SettingsDataStore settingsDataStore) {
    return new ChannelRepositoryImpl(channelDao, settingsDataStore);
  }
}
