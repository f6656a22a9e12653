/*
 * Dagger factory for PlaylistRepositoryImpl, which has the largest dependency set of the
 * repository factories here: an Android Context, the playlist and channel DAOs, the remote M3U
 * source, the full M3U parser, the settings store and the playlist-group repository. It keeps one
 * provider per dependency, resolves each in constructor order inside get(), and passes the results
 * to newInstance. Because the last dependency is the PlaylistGroupRepository interface, building
 * this repository also builds what RepositoryModule binds to it, PlaylistGroupRepositoryImpl with
 * its own four dependencies.
 */
package com.example.flexiptv.data.repository;

import dagger.internal.Factory;

import javax.inject.Provider;

import android.content.Context;

import com.example.flexiptv.data.M3UParser;
import com.example.flexiptv.data.local.datastore.SettingsDataStore;
import com.example.flexiptv.data.local.room.ChannelDao;
import com.example.flexiptv.data.local.room.PlaylistDao;
import com.example.flexiptv.data.remote.M3uRemoteDataSource;
import com.example.flexiptv.domain.repository.PlaylistGroupRepository;

public final class PlaylistRepositoryImpl_Factory implements Factory<PlaylistRepositoryImpl> {
  public final Provider<Context> contextProvider;

  public final Provider<PlaylistDao> playlistDaoProvider;

  public final Provider<ChannelDao> channelDaoProvider;

  public final Provider<M3uRemoteDataSource> m3uRemoteDataSourceProvider;

  /**
   * M3UParser here, unlike the M3UIndexParser the group repository receives; both repositories
   * take ChannelDao and M3uRemoteDataSource.
   */
  public final Provider<M3UParser> m3UParserProvider;

  public final Provider<SettingsDataStore> settingsDataStoreProvider;

  /**
   * Typed by the domain interface rather than the implementation, so this factory does not depend
   * on PlaylistGroupRepositoryImpl directly; the binding in RepositoryModule supplies the concrete
   * object.
   */
  public final Provider<PlaylistGroupRepository> playlistGroupRepositoryProvider;

  public PlaylistRepositoryImpl_Factory(Provider<Context> contextProvider,
      Provider<PlaylistDao> playlistDaoProvider, Provider<ChannelDao> channelDaoProvider,
      Provider<M3uRemoteDataSource> m3uRemoteDataSourceProvider,
      Provider<M3UParser> m3UParserProvider,
      Provider<SettingsDataStore> settingsDataStoreProvider,
      Provider<PlaylistGroupRepository> playlistGroupRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.playlistDaoProvider = playlistDaoProvider;
    this.channelDaoProvider = channelDaoProvider;
    this.m3uRemoteDataSourceProvider = m3uRemoteDataSourceProvider;
    this.m3UParserProvider = m3UParserProvider;
    this.settingsDataStoreProvider = settingsDataStoreProvider;
    this.playlistGroupRepositoryProvider = playlistGroupRepositoryProvider;
  }

  @Override
  public PlaylistRepositoryImpl get() {
    return newInstance(contextProvider.get(), playlistDaoProvider.get(), channelDaoProvider.get(), m3uRemoteDataSourceProvider.get(), m3UParserProvider.get(), settingsDataStoreProvider.get(), playlistGroupRepositoryProvider.get());
  }

  public static PlaylistRepositoryImpl_Factory create(Provider<Context> contextProvider,
      Provider<PlaylistDao> playlistDaoProvider, Provider<ChannelDao> channelDaoProvider,
      Provider<M3uRemoteDataSource> m3uRemoteDataSourceProvider,
      Provider<M3UParser> m3UParserProvider,
      Provider<SettingsDataStore> settingsDataStoreProvider,
      Provider<PlaylistGroupRepository> playlistGroupRepositoryProvider) {
    return new PlaylistRepositoryImpl_Factory(contextProvider, playlistDaoProvider, channelDaoProvider, m3uRemoteDataSourceProvider, m3UParserProvider, settingsDataStoreProvider, playlistGroupRepositoryProvider);
  }

  public static PlaylistRepositoryImpl newInstance(Context context, PlaylistDao playlistDao,
      ChannelDao channelDao, M3uRemoteDataSource m3uRemoteDataSource, M3UParser m3UParser,
      SettingsDataStore settingsDataStore, PlaylistGroupRepository playlistGroupRepository) {
    return new PlaylistRepositoryImpl(context, playlistDao, channelDao, m3uRemoteDataSource, m3UParser, settingsDataStore, playlistGroupRepository);
  }
}
