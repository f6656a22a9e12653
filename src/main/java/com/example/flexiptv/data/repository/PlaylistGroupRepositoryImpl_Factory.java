/*
 * Dagger factory for PlaylistGroupRepositoryImpl, which depends on two Room DAOs (playlist groups
 * and channels), the remote M3U source and the M3U index parser. The constructor stores one
 * provider per dependency; get() resolves all four in declaration order and hands them to
 * newInstance, which calls the constructor in the same order. RepositoryModule binds
 * PlaylistGroupRepository to this implementation, and PlaylistRepositoryImpl_Factory takes a
 * PlaylistGroupRepository provider, so building a playlist repository can pull in a group
 * repository.
 */
package com.example.flexiptv.data.repository;

import dagger.internal.Factory;

import javax.inject.Provider;

import com.example.flexiptv.data.M3UIndexParser;
import com.example.flexiptv.data.local.room.ChannelDao;
import com.example.flexiptv.data.local.room.PlaylistGroupDao;
import com.example.flexiptv.data.remote.M3uRemoteDataSource;

public final class PlaylistGroupRepositoryImpl_Factory implements Factory<PlaylistGroupRepositoryImpl> {
  public final Provider<PlaylistGroupDao> playlistGroupDaoProvider;

  public final Provider<ChannelDao> channelDaoProvider;

  public final Provider<M3uRemoteDataSource> m3uRemoteDataSourceProvider;

  public final Provider<M3UIndexParser> m3UIndexParserProvider;

  public PlaylistGroupRepositoryImpl_Factory(
      Provider<PlaylistGroupDao> playlistGroupDaoProvider, Provider<ChannelDao> channelDaoProvider,
      Provider<M3uRemoteDataSource> m3uRemoteDataSourceProvider,
      Provider<M3UIndexParser> m3UIndexParserProvider) {
    this.playlistGroupDaoProvider = playlistGroupDaoProvider;
    this.channelDaoProvider = channelDaoProvider;
    this.m3uRemoteDataSourceProvider = m3uRemoteDataSourceProvider;
    this.m3UIndexParserProvider = m3UIndexParserProvider;
  }

  @Override
  public PlaylistGroupRepositoryImpl get() {
    // Each provider is queried on every get() call, so this factory caches nothing and each
    // repository it builds receives whatever its providers return at that moment.
    return newInstance(playlistGroupDaoProvider.get(), channelDaoProvider.get(), m3uRemoteDataSourceProvider.get(), m3UIndexParserProvider.get());
  }

  public static PlaylistGroupRepositoryImpl_Factory create(
      Provider<PlaylistGroupDao> playlistGroupDaoProvider, Provider<ChannelDao> channelDaoProvider,
      Provider<M3uRemoteDataSource> m3uRemoteDataSourceProvider,
      Provider<M3UIndexParser> m3UIndexParserProvider) {
    return new PlaylistGroupRepositoryImpl_Factory(playlistGroupDaoProvider, channelDaoProvider, m3uRemoteDataSourceProvider, m3UIndexParserProvider);
  }

  public static PlaylistGroupRepositoryImpl newInstance(PlaylistGroupDao playlistGroupDao,
      ChannelDao channelDao, M3uRemoteDataSource m3uRemoteDataSource,
      M3UIndexParser m3UIndexParser) {
    return new PlaylistGroupRepositoryImpl(playlistGroupDao, channelDao, m3uRemoteDataSource, m3UIndexParser);
  }
}
